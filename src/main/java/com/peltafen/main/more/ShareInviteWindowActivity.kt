/*
 * Shows a full-screen, bottom-anchored invite panel that loads a QR code image from the server and
 * lets the user share an invite into a WeChat chat as a mini-program card. initView sizes the
 * window, starts the QR request and wires the close and share buttons. The request result arrives
 * asynchronously, is decoded from Base64 into a bitmap and is placed in the QR image view. Tapping
 * the close icon or anywhere outside the content body finishes the activity. Sharing reads the
 * current provider id and name from MUserManager when the button is tapped.
 */
package com.peltafen.main.more

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

class ShareInviteWindowActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_share_invite_window
    }

    override fun initView() {
        super.initView()
        setWindow()
        requestData()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_share_wx).setOnClickListener {
            shareInvite()
        }
    }

    private fun setWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val attributes = window.attributes
        // Width and height are set to the full screen size with bottom gravity, so the window
        // covers the display, and the translucent navigation flag lets content draw behind the
        // navigation bar.
        attributes.height = UIUtils.getScreenHeight(GlobalApplication.getContext())
        attributes.width = UIUtils.getScreenWidth(GlobalApplication.getContext())
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        findViewById<LinearLayout>(R.id.ll_body).setOnClickListener {
            // 消费内容区域的点击，避免触发外层关闭
        }
        // Because ll_body consumes its own clicks, only taps outside the body reach this root
        // listener, which hides the keyboard and closes the window.
        findViewById<ViewGroup>(android.R.id.content).setOnClickListener {
            hindSoftInputWindow()
            finish()
        }
    }

    private fun requestData() {
        // The request is bound to scopeProvider through AutoDispose, so its callbacks are dropped
        // once the activity's scope ends. On success the payload is treated as a Base64 string; on
        // error its message is shown as a toast.
        MyRetrofit.create.getQRCode()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { response ->
                    endRefresh()
                    hideLoadingDialog()
                    val data = response.data
                    // The payload must be a String. If it fails to decode, the bitmap is null and
                    // the image view is left empty.
                    val bitmap = stringToBitmap(data as String)
                    findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
                }
            ) { e ->
                endRefresh()
                hideLoadingDialog()
                ToastUtils.showToast(e?.message)
            }
    }


    /**
     * Returns null instead of throwing. An IllegalArgumentException from malformed Base64 is
     * caught and logged, and BitmapFactory returns null when the bytes are not a recognised image
     * format.
     */
    fun stringToBitmap(string: String): Bitmap? {
        // 将字符串转换成Bitmap类型
        var bitmap: Bitmap? = null
        try {
            val bitmapArray: ByteArray
            bitmapArray = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(
                bitmapArray, 0,
                bitmapArray.size
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Builds a mini-program message whose page path carries the current provider id, so id 42
     * gives pages/my/my?id=42. It attaches a thumbnail decoded from a bundled icon and sends the
     * message to a chat session.
     */
    fun shareInvite() {
        val miniProgramObject = WXMiniProgramObject()
        miniProgramObject.webpageUrl = "http://www.invite-site.example/" // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = 0 // 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = Constants.WXMINI_KEY_FACTORY  // 小程序原始id
        miniProgramObject.path = "pages/my/my?id=${MUserManager.getProviderId()}" //小程序页面路径

        val msg = WXMediaMessage(miniProgramObject)
        msg.title = "${MUserManager.getProviderName()}邀请和您绑定，快来接单生产吧~" // 小程序消息title
        msg.description = "${MUserManager.getProviderName()}邀请和您绑定，快来接单生产吧~" // 小程序消息desc
        var thumb:Bitmap  = BitmapFactory.decodeResource(resources,R.mipmap.icon_wx_bind_factory);
        msg.thumbData = MpsUtils.bitmapBytes(thumb);

        val req = SendMessageToWX.Req()
        // The current time in milliseconds gives each request a different transaction string,
        // provided two shares are not sent within the same millisecond.
        req.transaction ="${System.currentTimeMillis()}" //transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene =SendMessageToWX.Req.WXSceneSession  //分享到会话

        // A new API instance is created for every share, using the app id from Constants.
        val api = WXAPIFactory.createWXAPI(GlobalApplication.getContext(), Constants.APP_WX_ID, false)
        api.sendReq(req)
    }
}
