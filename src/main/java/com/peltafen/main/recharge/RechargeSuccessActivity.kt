/*
 * Shows the summary of a finished recharge passed in the intent, then tracks whether the customer
 * has a WeChat binding. getBindType keeps polling every five seconds while the customer is
 * unbound. The first share URL it receives becomes a QR code. Once a reply says bound, the QR
 * panel is swapped for the bound user's avatar and name with an unbind button, and unbinding
 * queries the status again. The share button sends a mini-program card to a WeChat chat, and
 * onDestroy clears any pending poll.
 */
package com.peltafen.main.recharge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.king.zxing.util.CodeUtils
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.BindInfo
import com.syvolio.core.data.RechargeHistory
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RechargeSuccessActivity : BaseActivity() {

    /**
     * Null when the intent has no rechargeData; the summary then stays unfilled and the bind
     * request goes out with null ids.
     */
    private var rechargeData:RechargeHistory? = null
    /**
     * Empty means no QR code has been drawn. It is filled once from the share URL and cleared on a
     * bound reply, so after an unbind the next unbound reply draws a fresh code.
     */
    var qrCodeInfo = ""
    /**
     * Main-looper handler for the delayed re-polls.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId() = R.layout.activity_recharge_success

    override fun initView() {
        super.initView()
        rechargeData = intent.getSerializableExtra("rechargeData") as RechargeHistory?
        refreshUI(rechargeData)
        getBindType()
        initListener()
    }

    private fun getBindType() {
        MyRetrofit.create.getWeChatBindInfo(rechargeData?.customerId,rechargeData?.sourceId,2)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // 1 is bound, per the inline note; every other status is handled as not yet bound.
                when (it.wxBindStatus) {
                    //已绑定
                    1 -> {
                        qrCodeInfo = ""
                        bindSuccess(it)
                    }
                    else -> {
                        // Only the first non-empty share URL is drawn; later polls leave the
                        // existing code in place.
                        if (qrCodeInfo.isEmpty()){
                            if (!it.shareUrl.isNullOrEmpty()) {
                                qrCodeInfo = it.shareUrl
                                initQrcode()
                            }
                        }
                        // Each unbound reply schedules exactly one more poll after 5000 ms.
                        // Polling therefore stops on a bound reply, on an error, or when onDestroy
                        // clears the handler.
                        handler.postDelayed({
                            getBindType()
                        },5000)

                    }
                }
            },{
                ToastUtils.showToast(it.message)
            })
    }

    private fun bindSuccess(bindInfo:BindInfo?) {
        // Null bind info leaves both panels as they were.
        if (bindInfo != null) {
            findViewById<ConstraintLayout>(R.id.cl_qrcode).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_page_layout).visibility = View.VISIBLE
            MKImage.loadCircleImg(mContext,bindInfo.headImage,findViewById(R.id.iv_pic))
            findViewById<TextView>(R.id.tv_name).text = bindInfo.nickName
            // setOnClickListener replaces the earlier listener, so repeated bound replies do not
            // stack unbind calls.
            findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                unbind()
            }
        }
    }

    private fun initQrcode() {
        findViewById<ConstraintLayout>(R.id.cl_qrcode).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_page_layout).visibility = View.GONE
        // The QR bitmap, 150 dp converted to pixels, is built on the io scheduler and set on the
        // main thread. AutoDispose drops the result if the screen's scope ends first.
        Observable.create<Bitmap> {
            it.onNext(
                CodeUtils.createQRCode(
                    qrCodeInfo,
                    UIUtils.dip2px(GlobalApplication.getContext(),150)
                ))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(it)

            },{
                ToastUtils.showToast(it.message)
            })

        findViewById<Button>(R.id.btn_share).setOnClickListener {
            getShareCode()
        }
    }

    private fun unbind() {
        // The dialog is hidden on success and on failure. Only success queries the status again,
        // which redraws the QR code once the server reports unbound.
        showLoadingDialog()
        val param = ArrayMap<String, String>()
        param["customerId"] = rechargeData?.customerId
        MyRetrofit.create
            .unbindWeChat(param)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                getBindType()
            },{
                hideLoadingDialog()
            })
    }

    private fun getShareCode() {
        val miniProgram = WXMiniProgramObject().apply {
            this.webpageUrl = "${MpsUrlConstants.API_SERVER_URL_H5_SPECIAL}/ticket/charge.html?id=${rechargeData?.sourceId}"              // 兼容低版本的网页链接
            this.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
            this.userName = Constants.WXMINI_KEY_RELEASE     // 小程序原始id
            this.path =
                "/views/main/webview/index?url=orderCharge&noAuth=1&id=${rechargeData?.sourceId}&userId=${MUserManager.getUserID()}"
        }
        val msg = WXMediaMessage(miniProgram)
        // Only the part of sourceCreateTime before the first space goes into the title, so a value
        // like "D T" contributes "D".
        msg.title = "【云e宝工厂版】${rechargeData?.customerName}${rechargeData!!.sourceCreateTime.split(" ")[0]}的订单"
        msg.description = "充值单详情"
        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_xcx_order)
        msg.thumbData = MpsUtils.bitmapBytes(thumb)
        val req = SendMessageToWX.Req()
        // The current time in milliseconds tags each share request separately.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession

        val api = WXAPIFactory.createWXAPI(GlobalApplication.getContext(), Constants.APP_WX_ID,false)
        api.sendReq(req)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_print).setOnClickListener {
            getPrintData()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            finish()
        }
    }

    private fun getPrintData() {
        // Nothing is fetched here; the button shows the prompt and opens the print list screen.
        ToastUtils.showToast("请先绑定云盒")
        JumpUtil.jumpYunPrintListActivity()
    }


    private fun refreshUI(rechargeData:RechargeHistory?) {
        if (rechargeData != null) {
            findViewById<TextView>(R.id.tv_price).text = "充值成功\n¥${MpsUtils.changeValue(rechargeData.amount)}"
            findViewById<MenuTextView>(R.id.menu_name).text = rechargeData.customerName
            findViewById<MenuTextView>(R.id.menu_shop).text = rechargeData.storeName
            findViewById<MenuTextView>(R.id.menu_person).text = rechargeData.employeeName
            findViewById<MenuTextView>(R.id.menu_time).text = rechargeData.sourceCreateTime
            findViewById<MenuTextView>(R.id.menu_integral).text = rechargeData.produceIntegral

            // Builds "way (amount)、" for each settle way, then "赠送(gift)、" when a gift amount is
            // present. For example, one way A with amount x and gift g gives "A (x)、赠送(g)、". The
            // last character is then cut, which removes the trailing separator.
            val descBuilder = StringBuilder()
            rechargeData.orderChargeDetailDTOList?.forEach {
                descBuilder.append(it.settleWayName).append(" (").append(MpsUtils.changeValue(it.amount)).append(")、")
            }
            if (!rechargeData.giftAmount.isNullOrBlank()) {
                descBuilder.append("赠送").append("(").append(rechargeData.giftAmount).append(")、")
            }
            // With no settle ways and no gift, tv_type keeps the text from its layout.
            if (descBuilder.isNotBlank()) {
                val des = descBuilder.substring(0,descBuilder.length - 1)
                findViewById<TextView>(R.id.tv_type).text = des
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every queued re-poll so that no request starts after the screen is gone.
        handler.removeCallbacksAndMessages(null)
    }

}
