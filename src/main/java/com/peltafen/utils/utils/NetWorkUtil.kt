/*
 * Reports whether the active network is connected, using the deprecated activeNetworkInfo API.
 */
package com.peltafen.utils.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {
    /** 当前是否有可用网络 */
    @Suppress("DEPRECATION")
    fun isConnection(context: Context): Boolean {
        // A missing service and a missing active network both yield false.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
