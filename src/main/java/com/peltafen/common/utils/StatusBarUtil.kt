/*
 * transparencyBar replaces the whole system UI visibility value, while StatusBarLightMode adds its
 * flag to the current value, so StatusBarLightMode should run after transparencyBar.
 */
package com.peltafen.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 状态栏：透明并让内容延伸到状态栏下；浅色模式（深色图标文字）
 */
object StatusBarUtil {
    @JvmStatic
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        // The translucent flag must be cleared and bar-background drawing enabled, or the
        // statusBarColor set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun StatusBarLightMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
