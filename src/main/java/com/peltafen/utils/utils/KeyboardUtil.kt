/*
 * Forwards the keyboard-hiding call unchanged to AppUtils.hindSoftInputWindow.
 */
package com.peltafen.utils.utils

import android.app.Activity

object KeyboardUtil {
    /** 隐藏软键盘 */
    fun hindSoftInputWindow(activity: Activity) = AppUtils.hindSoftInputWindow(activity)
}
