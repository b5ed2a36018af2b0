/*
 * Forwards chooser requests, custom views and titles to one replaceable listener. Without a
 * listener, each callback adds nothing of its own.
 */
package com.syvolio.core.h5

import android.content.Context
import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/** X5 chrome client that hands file choosing, full-screen views and titles to a [WebChromeListener]. */
class EasyChromeClient(val context: Context?) : WebChromeClient() {
    private var listener: WebChromeListener? = null

    fun setOnOpenFileChooserListener(listener: WebChromeListener?) {
        this.listener = listener
    }

    override fun onShowFileChooser(
        webView: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?
    ): Boolean {
        // With no listener, this returns false, so the WebView treats the chooser as not handled.
        // With a listener, it returns true, and the listener is then expected to answer the
        // callback.
        val l = listener ?: return false
        l.onOpenFileChoose(callback)
        return true
    }

    override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
        listener?.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        listener?.onHideCustomView()
    }

    override fun onReceivedTitle(webView: WebView?, title: String?) {
        // The base class receives the title before the listener does.
        super.onReceivedTitle(webView, title)
        listener?.onReceivedTitle(webView, title)
    }
}
