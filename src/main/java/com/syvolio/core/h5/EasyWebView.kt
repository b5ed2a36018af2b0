package com.syvolio.core.h5

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/** The X5 WebView of the H5 pages, set up for the app's H5 (JavaScript, DOM storage, files). */
class EasyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        setup(settings)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setup(s: WebSettings?) {
        // With null settings, the view keeps X5 defaults.
        s ?: return
        s.setJavaScriptEnabled(true)
        s.setDomStorageEnabled(true)
        s.setDatabaseEnabled(true)
        s.setAllowFileAccess(true)
        s.setUseWideViewPort(true)
        s.setLoadWithOverviewMode(true)
        s.setJavaScriptCanOpenWindowsAutomatically(true)
        // The framework constant is passed to X5; compatibility mode lets https pages load some
        // http content.
        s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
    }

    /** Opens [url] (nothing for an empty one). */
    fun load(url: String?) {
        // Null or empty URLs are ignored instead of loaded.
        if (!url.isNullOrEmpty()) loadUrl(url)
    }
}
