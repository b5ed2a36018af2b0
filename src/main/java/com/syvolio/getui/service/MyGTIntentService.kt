/*
 * Receives Getui push callbacks and turns pass-through payloads into app events. The payload bytes
 * are parsed as JSON into PushData and then routed by newsType. Type 5 becomes an update event on
 * EventBus. Every other type posts a home-news refresh, shows a system notification through
 * NotificationToast, and may set the launcher badge or post a WeChat customer event. The client id
 * is stored in Constants, and the other callbacks only log or do nothing.
 */
package com.syvolio.getui.service

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.Tag
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.peltafen.common.GlobalApplication
import com.syvolio.core.base.MPMPSRest
import com.peltafen.common.http.RxSchedulers
import com.syvolio.core.data.EventRefreshHomePageNewsData
import com.syvolio.core.data.EventRefreshUpdate
import com.syvolio.core.data.EventWxCreateCustomer
import com.syvolio.core.data.UpdataBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MUserManager
import me.leolin.shortcutbadger.ShortcutBadger
import org.greenrobot.eventbus.EventBus

class MyGTIntentService : GTIntentService() {
    /**
     * 接收服务器消息
     */
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        Log.d(TAG + "Data", Gson().toJson(msg))
        msg?.payload?.let {
            // Kotlin's String(ByteArray) decodes the bytes as UTF-8. A payload that is not valid
            // PushData JSON makes fromJson throw, and nothing here catches it.
            val pushData: PushData = Gson().fromJson(String(it), object : TypeToken<PushData?>() {}.type)
            // Type 5 carries the update fields, which are copied into an UpdataBean and posted. No
            // notification is shown and the badge is not changed for this type.
            if (pushData.newsType == 5) {
                //版本升级通知
                val updataBean = UpdataBean()
                updataBean.appCode = pushData.appCode
                updataBean.downloadUrl = pushData.downloadUrl
                updataBean.updateSwitch = pushData.updateSwitch
                updataBean.forceUpdate = pushData.forceUpdate
                updataBean.releaseNotes = pushData.releaseNotes
                EventBus.getDefault().post(EventRefreshUpdate(updataBean))
            } else {
                // Every non-update push first asks the home page to reload its news, then shows
                // the notification, whatever its type.
                EventBus.getDefault().post(EventRefreshHomePageNewsData())
                //展示通知
                NotificationToast.showNotification(pushData)
                // Types 1 and 4 set the badge to the server-sent unreadNum, so a value of 3 shows
                // 3 rather than adding to the old count. All other types leave the badge as it is.
                when (pushData.newsType) {
                    1 -> {//扫码入库
                        ShortcutBadger.applyCount(GlobalApplication.getContext(), pushData.unreadNum)
                    }
                    4 -> {//消息公告
                        ShortcutBadger.applyCount(GlobalApplication.getContext(), pushData.unreadNum)
                    }
                    101 -> {//主动开单-微信绑定通知
                        // Type 101 forwards thirdId and content to whatever subscribes to
                        // EventWxCreateCustomer.
                        EventBus.getDefault().post(EventWxCreateCustomer(pushData.thirdId, pushData.content))
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onReceiveClientId(context: Context?, clientid: String) {
        Log.e(TAG, "onReceiveClientId -> clientid = $clientid")
        // Each new client id overwrites the one stored before.
        Constants.GTUI_CID = clientid
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        //命令回执回调
        Log.d(TAG + "onReceiveCommandResult", Gson().toJson(cmdMessage))
    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {
        //个推通知消息到达回调
        Log.d(TAG + "Arrived", Gson().toJson(msg))
    }

    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        //通知消息点击回调
        Log.d(TAG + "Clicked", Gson().toJson(msg))
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {}

    override fun onReceiveServicePid(context: Context?, pid: Int) {
        /* 个推进程pid回调 */
    }

    override fun processOnHandleIntent(context: Context?, intent: Intent?) {
        // Runs the base handling first, then logs the whole intent as JSON.
        super.processOnHandleIntent(context, intent)
        Log.d(TAG + "OnHandleIntent", Gson().toJson(intent))
    }

    /**
     * Returns early unless a user is logged in. It binds the alias to the phone number, sets a
     * single tag named after the tenant id, then sends cid, phone and source "1" to the bindingCid
     * endpoint.
     */
    private fun bindCid(context: Context, clientid: String) {
        // 登录后绑定各用户推送的唯一id - CID
        if (!MUserManager.isLogin()) {
            return
        }
        val userName = MUserManager.getPhoneNumberFinal()
        PushManager.getInstance().bindAlias(context, MUserManager.getPhoneNumberFinal(), userName)
        val tag = Tag()
        tag.setName(MUserManager.getTenantId())
        val tags = arrayOf(tag)
        PushManager.getInstance().setTag(context, tags, userName)
        val params = ArrayMap<String, Any>()
        params["cid"] = clientid
        params["phone"] = MUserManager.getPhoneNumberFinal()
        params["source"] = "1"
        // Both result handlers are empty, so a success and a failure are both dropped without any
        // log.
        MPMPSRest.getInstance().create(NewsApi::class.java).bindCID(params).compose(RxSchedulers.compose()).subscribe({

        }) {

        }
    }
}
