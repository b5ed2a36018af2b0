#!/usr/bin/env bash
# Unpacks the AARs (jetified where they were built on the support library), makes their
# resources readable by aapt1, builds the R classes and the binary resources Robolectric loads.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target="$here/target"
project=$(cd "$here/.." && pwd)
# R classes for every package the code imports R from; all of them hold the same ids.
app_packages="com.peltafen.main:com.peltafen.common:com.peltafen.login:com.peltafen.housekeeper:com.peltafen.view:com.peltafen.utils:com.peltafen.res:com.syvolio.core:com.syvolio.order:com.syvolio.getui:cn.synerel.dw.bluetoothprinterlib"
# Built against android.support; the Gradle build jetified them.
jetify="com.alibaba.arouter-api com.google.dagger.dagger-android-support io.github.scwang90.refresh-layout-kernel"

cd "$target"
mkdir -p classes jetified r
for name in $jetify; do
  if [ ! -f "jetified/$name.aar" ] || [ "aar/$name.aar" -nt "jetified/$name.aar" ]; then
    java -cp "$(cat jetifier.classpath)" "$here/Jetify.java" "aar/$name.aar" "jetified/$name.aar"
  fi
  cp "jetified/$name.aar" "aar/$name.aar"
done

rm -rf aarres && mkdir aarres
res_args=()
packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="aarres/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d classes; fi
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
python3 "$here/fix_res.py" aarres/*/res

extra=$(IFS=:; echo "${packages[*]}"):$app_packages
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$project/src/main/AndroidManifest.xml" -S "$project/src/main/res" -A "$project/src/main/assets" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J r -F resources.ap_ --extra-packages "$extra"
javac -nowarn -encoding UTF-8 -d classes $(find r -name R.java)

mkdir -p classes/com/android/tools
cat > classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
