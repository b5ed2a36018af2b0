/*
 * Sends an Intent through LocalBroadcastManager on the application Context, so it reaches only
 * receivers registered in this process.
 */
package com.peltafen.common.config

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.peltafen.common.GlobalApplication

/** 应用内广播（登录、退出登录等状态通知） */
object AppConfig {

    @JvmStatic
    fun sendBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(GlobalApplication.getContext()).sendBroadcast(intent)
    }
}
