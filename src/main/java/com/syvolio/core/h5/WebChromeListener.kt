package com.syvolio.core.h5

import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView

/** What [EasyChromeClient] passes on to its page: file choosing, full-screen video, the page title. */
open class WebChromeListener {
    open fun onOpenFileChoose(uploadMsg: ValueCallback<*>?) {}
    open fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {}
    open fun onHideCustomView() {}
    open fun onReceivedTitle(webView: WebView?, newTitle: String?) {}
}
