package com.syvolio.core.h5

import com.tencent.smtt.sdk.WebView

/** Told by H5Fragment when its page has loaded. */
interface OnH5FragmentListener {
    fun onPageFinished(view: WebView, url: String?)
}
