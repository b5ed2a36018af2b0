/*
 * Initialises Umeng analytics for a phone device with no push secret. It then starts the Getui
 * push SDK and registers MyGTIntentService to receive its messages. Everything runs on the
 * application context, so any caller can invoke it.
 */
package com.peltafen.main.utils

import com.igexin.sdk.PushManager
import com.peltafen.common.GlobalApplication
import com.syvolio.getui.service.MyGTIntentService
import com.umeng.commonsdk.UMConfigure

/**
 * 第三方库初始化：用户同意《用户协议》和《隐私政策》后才调用（首次启动在 WelcomeActivity，之后在 GlobalApplication）
 * 友盟的 appkey 和渠道读取清单文件里的 UMENG_APPKEY / UMENG_CHANNEL
 */
object LibInitUtils {

    @JvmStatic
    fun initThirdLibs() {
        val context = GlobalApplication.getContext()
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
        PushManager.getInstance().initialize(context)
        PushManager.getInstance().registerPushIntentService(context, MyGTIntentService::class.java)
    }
}
