/* Stand-in for the PDF viewer's OnLoadCompleteListener (com.mpm.pdfviewer, not served): the PDF viewer library is replaced by a small PdfRenderer view; only the members this app calls. */
package com.mpm.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called after load() with the number of pages (0 if the file could not be read). */
    void loadComplete(int nbPages);
}
