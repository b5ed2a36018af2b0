/*
 * Receives WeChat callbacks through the SDK's handleIntent, both on first launch and when the
 * activity is reused, and routes them to onReq or onResp. Each of these paths calls finish, so the
 * screen closes once the callback is handled.
 */
package com.syvolio.factory.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.syvolio.core.WXAuthEvent
import com.syvolio.core.utils.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：授权登录（SendAuth）成功时把 code 通过 WXAuthEvent 交给登录页（LoginActivity.auth），然后关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val api by lazy { WXAPIFactory.createWXAPI(this, Constants.APP_WX_ID, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of getIntent see the newest callback.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        // An intent the SDK cannot handle closes the screen at once.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Only a successful authorization posts its code; failed or cancelled auth and any other
        // response type just close.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WXAuthEvent(resp.code))
        }
        finish()
    }
}
