/*
 * Handles taps on posted notifications by passing the broadcast's PushData to
 * NotificationToast.dealNews.
 */
package com.syvolio.getui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The cast is non-null, so a null intent or a missing extra throws here.
        val pushData = intent?.getSerializableExtra("pushData") as PushData
        NotificationToast.dealNews(pushData)
    }
}
