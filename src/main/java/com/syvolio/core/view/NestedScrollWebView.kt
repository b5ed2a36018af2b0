package com.syvolio.core.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/** An X5 WebView that takes part in nested scrolling (inside a CoordinatorLayout / NestedScrollView). */
class NestedScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        isNestedScrollingEnabled = true
    }
}
