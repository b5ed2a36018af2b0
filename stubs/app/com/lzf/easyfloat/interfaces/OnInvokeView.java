/* Stand-in for EasyFloat OnInvokeView (not served): the float-window library is replaced by an in-activity view; only the members this app calls. */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    /** Called with the inflated float view so the caller can wire it up. */
    void invoke(View view);
}
