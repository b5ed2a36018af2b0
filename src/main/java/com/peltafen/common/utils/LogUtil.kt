/*
 * Logs debug messages under one fixed tag and logs a null message as the text null.
 */
package com.peltafen.common.utils

import android.util.Log

object LogUtil {
    private const val TAG = "peltafen"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }
}
