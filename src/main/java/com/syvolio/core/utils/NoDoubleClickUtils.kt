package com.syvolio.core.utils

object NoDoubleClickUtils {
    private const val SPACE_TIME = 500L
    private var lastClickTime = 0L

    /** True when called again within [SPACE_TIME] ms of the last accepted click. */
    @JvmStatic
    @Synchronized
    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < SPACE_TIME) return true
        lastClickTime = now
        return false
    }
}
