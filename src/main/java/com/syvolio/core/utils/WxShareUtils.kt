/*
 * Builds a WeChat web-page message with title, description and optional thumbnail, then sends it
 * through the Open SDK. When WeChat is not installed it shows a toast and sends nothing.
 */
package com.syvolio.core.utils

import android.content.Context
import android.graphics.Bitmap
import com.peltafen.utils.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxShareUtils {

    /** 分享网页给微信好友（以 appId 的微信开放平台应用发出），thumb 为封面 */
    @JvmStatic
    fun shareWeb(context: Context, appId: String, webUrl: String?, title: String?, description: String?, thumb: Bitmap?) {
        val api = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("请先安装微信")
            return
        }
        val msg = WXMediaMessage(WXWebpageObject().apply { webpageUrl = webUrl })
        msg.title = title
        msg.description = description
        thumb?.let { msg.setThumbImage(it) }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "webpage"
            message = msg
            // WXSceneSession sends to a single chat rather than to the timeline.
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }
}
