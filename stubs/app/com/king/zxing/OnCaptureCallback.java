/* Stand-in for zxing-lite 1.x fork OnCaptureCallback (not served): no camera scanning here; only the members this app calls. */
package com.king.zxing;

public interface OnCaptureCallback {
    /** Return true to take over the result yourself. */
    boolean onResultCallback(String result);
}
