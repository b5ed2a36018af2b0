/*
 * Shows short toasts from any thread by moving to the main thread. The single stored Toast is
 * cancelled before the new one is shown.
 */
package com.peltafen.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.peltafen.common.GlobalApplication

/**
 * 短提示。可在任意线程调用；新提示替换正在显示的旧提示；内容为空时不显示。
 */
object ToastUtils {
    /**
     * The stored Toast is built from the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private var toast: Toast? = null

    @JvmStatic
    fun showToast(msg: String?) = showToast(GlobalApplication.getContext(), msg)

    @JvmStatic
    fun showToast(context: Context, msg: String?) {
        if (msg.isNullOrEmpty()) return
        // The null or empty check runs on the caller's thread. The toast field is read and written
        // only inside this main-thread block.
        ThreadUtils.runOnUiThread {
            toast?.cancel()
            toast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).also { it.show() }
        }
    }
}
