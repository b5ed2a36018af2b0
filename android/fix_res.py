"""Makes an AAR's res folder readable by Debian's aapt (aapt1)."""
import os, re, sys
from xml.dom import minidom

def fix_values(path):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    new = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", new)
    if "<declare-styleable" in new:
        dom = minidom.parseString(new.encode("utf-8"))
        changed = False
        for styleable in dom.getElementsByTagName("declare-styleable"):
            seen = set()
            for attr in [n for n in styleable.childNodes if n.nodeType == n.ELEMENT_NODE and n.tagName == "attr"]:
                name = attr.getAttribute("name")
                if name in seen:
                    styleable.removeChild(attr)
                    changed = True
                    continue
                seen.add(name)
                if name.startswith("android:") and attr.hasAttribute("format"):
                    attr.removeAttribute("format")
                    changed = True
        if changed:
            new = dom.toxml(encoding="utf-8").decode("utf-8")
    if new != text:
        open(path, "w", encoding="utf-8").write(new)

def fix_layout(path):
    text = open(path, encoding="utf-8").read()
    new = text.replace('"@id/', '"@+id/')
    if new != text:
        open(path, "w", encoding="utf-8").write(new)

for res in sys.argv[1:]:
    for folder in os.listdir(res):
        for name in os.listdir(os.path.join(res, folder)):
            if not name.endswith(".xml"):
                continue
            path = os.path.join(res, folder, name)
            if folder.startswith("values"):
                fix_values(path)
            elif folder.startswith("layout"):
                fix_layout(path)
