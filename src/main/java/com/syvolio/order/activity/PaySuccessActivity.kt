/*
 * Shows the result screen after an order is paid. It fills the customer, settlement and remark
 * rows from the order passed in the intent, then loads print data from the server to show amounts,
 * balances and points. Printing runs as a chain: a permission check, then the store's cloud box
 * bind status, then template lookup, then the print request, then a print-count report, with every
 * unavailable or failed branch ending in a bind prompt. For orders with a customer, the screen
 * polls the WeChat bind state every five seconds and switches between a shareable QR code panel
 * and a bound-profile panel with unbind. `orderDetail` must be assigned in `initView` before any
 * request runs, because every request reads its ids.
 */
package com.syvolio.order.activity

import android.graphics.BitmapFactory
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jakewharton.rxbinding2.view.RxView
import com.king.zxing.util.CodeUtils
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BasePrintActivity
import com.syvolio.core.data.BindInfo
import com.syvolio.core.data.OrderChoseEvent
import com.syvolio.core.data.RefreshOrderListEvent
import com.syvolio.core.data.YunPrintTemplateData
import com.syvolio.core.dialog.SimpleListChoseDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.core.data.OrderDetailBeanNew

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

/**
 * 支付成功页
 */
class PaySuccessActivity<T : Any> : BasePrintActivity() {
    /**
     * Assigned once in initView from the intent extra; its id, storeId and customerId feed every
     * request on this screen.
     */
    private lateinit var orderDetail: OrderDetailBeanNew

    /**
     * Filled only by getDetailData's success reply and null until then; getShareCode reads its
     * version through null-safe calls.
     */
    var orderPrintVo: OrderDetailBeanNew? = null

    /**
     * Share URL drawn as the QR code. Empty means no QR has been drawn yet; getBindType sets it at
     * most once per unbound stretch and clears it on a bound reply, so a later unbound reply draws
     * a fresh code.
     */
    var qrCodeInfo = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().post(OrderChoseEvent(1))
        // The cast requires the "orderDetail" extra to be present and of this type.
        orderDetail = intent.getSerializableExtra("orderDetail") as OrderDetailBeanNew
        // A null or empty customer name shows the fallback label instead.
        findViewById<TextView>(R.id.tv_custName).text =
            if (orderDetail.customerName.isNullOrEmpty()) "散户" else orderDetail.customerName
        //多收款方式
        val buffer = StringBuffer()
        // Joins settlement entries as name(formatted amount), with the separator added only
        // between kept entries; for example, two entries with amounts 100 and 50 give
        // "A(100)、B(50)". Entries whose amount MpsUtils.isPriceNotEmpty rejects are skipped
        // entirely.
        orderDetail.orderChargeDetailList?.forEach {
            if (MpsUtils.isPriceNotEmpty(it.amount)) {
                if (buffer.isNotEmpty()) {
                    buffer.append("、")
                }
                buffer.append("${it.settleWayName}(${MpsUtils.changeValue(it.amount)})")
            }
        }
        findViewById<TextView>(R.id.tv_payType).text = buffer
        //充值
        if (!orderDetail.storedValueAmount.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_rechargeN).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_recharge).visibility = View.VISIBLE
            findViewById<View>(R.id.line3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_recharge).text =
                orderDetail?.storedValueAmount?.let { MpsUtils.changeValue(it) }
        }
        //收款备注信息
        if (!orderDetail.remark.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_remark).text = orderDetail.remark
        }
        // Bind polling starts only for orders tied to a customer.
        if (!orderDetail.customerId.isNullOrEmpty()) {
            getBindType()
        }
        // throttleFirst drops taps within 3 seconds of an accepted tap, so a burst of taps starts
        // one print chain; AutoDispose ends the subscription with the screen's scope.
        RxView.clicks(findViewById<Button>(R.id.btn_print))
            .throttleFirst(3, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                if (Constants.rolePermissionData.contains(RolePermission.ORDER_PRINT)) {
                    getBindStatusStoreId()
                } else {
                    ToastUtils.showToast("暂无此权限")
                }

            }, {})
        findViewById<Button>(R.id.btn_history).setOnClickListener {
            // Without the order-flow permission only a toast is shown and the screen stays open;
            // the refresh event is posted only for orders that came from editing.
            if (Constants.rolePermissionData.contains(RolePermission.ORDER_FLOW)) {
                JumpUtil.jumpOrderList()
                if (orderDetail.comeFromEdit) {
                    EventBus.getDefault().post(RefreshOrderListEvent())
                }
                finish()
            } else {
                ToastUtils.showToast("暂无此权限")
            }
        }
        // Opens a new sale order screen and closes this one, with no permission check.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            JumpUtil.jumpSaleOrderActivity()
            finish()
        }
        // Called with print=false, so the chain prints automatically only when
        // PrintSetUtils.AUTO_PRINT is set.
        getDetailData()
    }

    /**
     * 查询门店云盒绑定状态后发起打印
     */
    private fun getBindStatusStoreId() {
        // On success, a true flag sends the chain to the cloud template lookup, and a false flag
        // goes to the bind prompt. A request error also goes to the bind prompt, after the loading
        // dialog is hidden.
        showLoadingDialog()
        MyRetrofit.create
            .getBindStatusStoreId(orderDetail.storeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                if (it.data!!) {
                    //云打印
                    getYunOrderTemplates()
                } else {
                    getPrintDetailData()
                }
            }, {
                hideLoadingDialog()
                getPrintDetailData()
            })
    }

    /**
     * 获取云盒打印模板
     */

    private fun getYunOrderTemplates() {
        // billType 1 matches the value sent with the print request in yunTemplatePrint.
        val hashMap = HashMap<String, Any>()
        hashMap.put("billType", 1)
        MyRetrofit.create
            .getYunOrderTemplates(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // One template prints at once without asking, several open a chooser, and an empty
                // list or a request error ends in the bind prompt.
                if (it.size == 1) {
                    //直接打印
                    yunTemplatePrint(it[0].id, true)
                } else if (it.isNotEmpty()) {
                    createShopDialog(it, true)
                } else {
                    getPrintDetailData()
                }
            }, {
                getPrintDetailData()
            })
    }

    /**
     * Fetches nothing: it shows a toast asking to bind a cloud box and opens the cloud print list.
     * Every branch of the print chain that cannot print ends here.
     */
    private fun getPrintDetailData() {
        ToastUtils.showToast("请先绑定云盒")
        JumpUtil.jumpYunPrintListActivity()
    }

    /**
     * 创建选择打印方式弹窗
     */
    private fun createShopDialog(templateDatas: List<YunPrintTemplateData>, hasYun: Boolean = false) {
        // The chosen template's id is forwarded with hasYun; the only caller passes true, since
        // the default false would route straight to the bind prompt.
        SimpleListChoseDialog<YunPrintTemplateData>(mContext)
            .setTitle("选择打印方式")
            .setListData(templateDatas)
            .setBtnTopListener(object :
                SimpleListChoseDialog.OnItemClickListener<YunPrintTemplateData> {
                override fun onItemClick(item: YunPrintTemplateData) {
                    yunTemplatePrint(item.id, hasYun)
                }
            }).show()
    }

    /**
     * 发起云盒打印
     */
    private fun yunTemplatePrint(printTemplateId: String, hasYun: Boolean = false) {
        // With hasYun false no request is sent; callers in this class pass true.
        if (!hasYun) {
            getPrintDetailData()
            return
        }
        showLoadingDialog()
        // The body identifies the order, store, template and tenant, with the same billType as the
        // template lookup.
        val hashMap = HashMap<String, Any>()
        hashMap.put("id", orderDetail.id)
        hashMap.put("storeId", orderDetail.storeId)
        hashMap.put("printTemplateId", printTemplateId)
        hashMap.put("tenantId", MUserManager.getTenantId())
        hashMap.put("billType", 1)
        MyRetrofit.create
            .yunPrintOrder(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // After a successful print, printCount reports it for this order id.
                hideLoadingDialog()
                ToastUtils.showToast("打印成功")
                printCount(orderDetail.id)
            }, {
                hideLoadingDialog()
                getPrintDetailData()
            })
    }

    /**
     * 获取绑定状态
     */
    private fun getBindType() {
        // Each scheduled retry checks this again, so polling stops once the screen is finishing or
        // destroyed.
        if (!isFinishing && !isDestroyed) {
            MyRetrofit.create.getWeChatBindInfo(
                orderDetail.customerId,
                orderDetail.id ?: ""
            ).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // A wxBindStatus of 1 means bound and shows the profile. Any other value draws
                    // the QR code only if none is drawn yet and a share URL came back, then
                    // schedules another check in 5000 ms. For example, the first unbound reply
                    // draws the code, and later unbound replies only keep polling.
                    if (it.wxBindStatus == 1) {
                        qrCodeInfo = ""
                        bindSuccess(it)
                    } else {
                        if (qrCodeInfo.isEmpty()) {
                            if (!it.shareUrl.isNullOrEmpty()) {
                                qrCodeInfo = it.shareUrl!!
                                initQrcode()
                            }
                        }
                        //轮询
                        Handler().postDelayed({ getBindType() }, 5000)
                    }
                }, {
                    // The error branch schedules no retry, so a failed request ends the polling.
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        }
    }

    /**
     * 生成二维码
     */
    private fun initQrcode() {
        // The two panels are swapped here, and bindSuccess swaps them back.
        findViewById<ConstraintLayout>(R.id.cl_qrcode).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_page_layout).visibility = View.GONE
        // The bitmap is encoded off the main thread at 150 dp converted to pixels, then set on the
        // UI thread.
        ThreadUtils.runOnBackThread {
            val qrCode = CodeUtils.createQRCode(qrCodeInfo, UIUtils.dip2px(GlobalApplication.getContext(), 150)
            )
            runOnUiThread {
                findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrCode)
            }
        }

        // The listener is reassigned each time initQrcode runs, which replaces the previous one.
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            getShareCode()
        }
    }

    /**
     * 绑定成功调取
     */
    private fun bindSuccess(bindInfo: BindInfo) {
        findViewById<ConstraintLayout>(R.id.cl_qrcode).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_page_layout).visibility = View.VISIBLE
        // Shows the bound user's avatar as a circle together with the nickname; the cancel button
        // then starts unbind.
        MKImage.loadCircleImg(mContext,bindInfo.headImage,findViewById(R.id.iv_pic))
        findViewById<TextView>(R.id.tv_name).text = bindInfo.nickName

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            unbind()
        }
    }

    /**
     * 小程序分享
     */
    private fun getShareCode() {
        val wxMiniProgramObject = WXMiniProgramObject()
        // The web page URL and the mini-program path both carry the order id, tenant id and
        // version; the path also carries the user id.
        wxMiniProgramObject.webpageUrl = StringBuilder().append(MpsUrlConstants.API_SERVER_URL_H5_SPECIAL)
            .append("/ticket/order.html?id=")
            .append(orderDetail.id)
            .append("&v=")
            .append(orderPrintVo?.version)
            .append("&tenantId=")
            .append(MUserManager.getTenantId()).toString()//低版本兼容
                                                                    // 正式版:0，测试版:1，体验版:2
        wxMiniProgramObject.miniprogramType = 0
        wxMiniProgramObject.userName = Constants.WXMINI_KEY_FACTORY
        wxMiniProgramObject.path =
            StringBuilder()
                .append("/pages/order/receipt/index?url=orderShare&noAuth=1&id=")
                .append(orderDetail.id)
                .append("&userId=").append(MUserManager.getUserID())
                .append("&tenantId=").append(MUserManager.getTenantId())
                .append("&v=").append(orderPrintVo?.version)
                .toString()

        val msg = WXMediaMessage(wxMiniProgramObject)
        // The title joins the customer name with the part of gmtCreate before its first space;
        // with no space, the whole string is used.
        msg.title = "【示例应用工厂版】" + orderDetail.customerName + orderDetail.gmtCreate.split(" ")[0] + "的订单"
        msg.description = "订单详情"
        // The thumbnail is decoded from a bundled mipmap and converted to bytes by
        // MpsUtils.bitmapBytes.
        val bmp = BitmapFactory.decodeResource(resources, R.mipmap.ic_xcx_order)
        msg.thumbData = MpsUtils.bitmapBytes(bmp)

        val req = SendMessageToWX.Req()
        // The current time in milliseconds tags the request. WXSceneSession sends it to a chat
        // rather than to a timeline.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        // A new API instance is created for each share, with signature checking off, and the
        // request is sent through it.
        WXAPIFactory.createWXAPI(
            GlobalApplication.getContext(),
            Constants.APP_WX_ID,
            false
        ).sendReq(req)
    }

    /**
     * 获取订单详情
     */
    private fun getDetailData(print: Boolean = false) {
        showLoadingDialog()
        MyRetrofit.create.orderPrintData(orderDetail.id)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The store and short URL are attached to the order object before it is kept, so
                // later readers of orderPrintVo see them together.
                it.orderVo.shopBean = it.storeVo
                it.orderVo.shortUrl = it.shortUrl
                orderPrintVo = it.orderVo
                // Each label is chosen by sign, with 0 and above showing the receive wording and
                // negatives the refund wording. The value is shown through MpsUtils.abs, so a
                // realAmount of "-20" shows the refund label next to the absolute amount.
                findViewById<TextView>(R.id.tv_orderPriceN).text =
                    if (MpsUtils.toDouble(orderPrintVo?.realAmount) >= 0) "应收金额" else "应退金额"
                findViewById<TextView>(R.id.tv_totalPrice).text =
                    MpsUtils.abs(orderPrintVo?.realAmount)
                findViewById<TextView>(R.id.tv_realPriceN).text =
                    if (MpsUtils.toDouble(orderPrintVo?.paidAmount) >= 0) "实收金额" else "实退金额"
                findViewById<TextView>(R.id.tv_realPrice).text =
                    MpsUtils.abs(orderPrintVo?.paidAmount)

                //欠款，订单剩余金额
                val unClearAmount = MpsUtils.toDouble(orderPrintVo?.unclearAmount)
                // A zero remainder leaves the row at its layout visibility. A positive remainder
                // gets the surplus label in purple, and a negative one gets the debt label in red.
                if (unClearAmount != 0.0) {
                    findViewById<LinearLayout>(R.id.ll_un_pay).visibility = View.VISIBLE
                    if (MpsUtils.toDouble(orderPrintVo?.unclearAmount) >= 0) {
                        findViewById<TextView>(R.id.tv_un_payN).text = "本单结余"
                        findViewById<TextView>(R.id.tv_un_pay).setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_7468F2
                            )
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_un_payN).text = "本单欠款"
                        findViewById<TextView>(R.id.tv_un_pay).setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_FE3D43
                            )
                        )
                    }
                    findViewById<TextView>(R.id.tv_un_pay).text =
                        MpsUtils.abs(orderPrintVo?.unclearAmount)
                }
                //累计余额
                val totalBalance = MpsUtils.toDouble(orderPrintVo?.totalBalance)
                // Same sign rule as above, applied to the customer's cumulative balance.
                if (totalBalance != 0.0) {
                    findViewById<LinearLayout>(R.id.ll_un_pay_all).visibility = View.VISIBLE
                    if (MpsUtils.toDouble(orderPrintVo?.totalBalance) >= 0) {
                        findViewById<TextView>(R.id.tv_un_payN_all).text = "累计余额"
                        findViewById<TextView>(R.id.tv_un_pay_all).setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_7468F2
                            )
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_un_payN_all).text = "累计欠款"
                        findViewById<TextView>(R.id.tv_un_pay_all).setTextColor(
                            UIUtils.getColor(
                                GlobalApplication.getContext(),
                                R.color.color_FE3D43
                            )
                        )
                    }
                    findViewById<TextView>(R.id.tv_un_pay_all).text =
                        MpsUtils.abs(orderPrintVo?.totalBalance)
                }
                //积分
                if (orderPrintVo?.produceIntegral != null && orderPrintVo?.produceIntegral != 0) {
                    findViewById<LinearLayout>(R.id.ll_integral).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_integral).text =
                        if (orderPrintVo?.produceIntegral == 0) "0" else {
                            if (orderPrintVo?.produceIntegral!! > 0) {
                                "+" + orderPrintVo?.produceIntegral.toString()
                            } else {
                                orderPrintVo?.produceIntegral.toString()
                            }
                        }
                }
                // Auto-print, or an explicit print=true, reruns the same permission-gated chain
                // that the print button uses.
                if (PrintSetUtils.AUTO_PRINT || print) {
                    if (Constants.rolePermissionData.contains(RolePermission.ORDER_PRINT)) {
                        getBindStatusStoreId()
                    } else {
                        ToastUtils.showToast("暂无此权限")
                    }

                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun unbind() {
        showLoadingDialog()
        // Sends only the customer id. On success, getBindType runs again, which shows the QR panel
        // if the reply is unbound and restarts polling.
        val hashMap = HashMap<String, Any>(8)
        hashMap.put("customerId", orderDetail.customerId)
        MyRetrofit.create.unbindWeChat(hashMap)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                getBindType()
            }, {
                // A failed unbind only hides the dialog, so the bound panel stays as it was.
                hideLoadingDialog()
            })
    }

    /**
     * 打印成功后接口调用
     */
    private fun orderPrintCount(orderId: String?) {
        // A null id is sent as an empty string. Both the result and any error are ignored, and the
        // disposable is also handed to rxManager.
        rxManager.subscribe(
            MyRetrofit.create.orderPrintCount(orderId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({}, {})
        )
    }

    /**
     * Hook from BasePrintActivity, called here after a successful cloud print; it delegates to
     * orderPrintCount.
     */
    override fun printCount(orderId: String?) {
        orderPrintCount(orderId)
    }
}
