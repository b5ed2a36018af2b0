/*
 * Builds a customer-registration query string from the tenant, store, employee, customer type and
 * operator phone, shows it as a QR code for a bind URL in a full-screen dialog, and can share the
 * same link to a WeChat chat as a mini-program card. showDialog must be called first. It sets the
 * layout, seeds qrCodeInfo with the first customer type, draws the code, shows the dialog and then
 * wires up the spinner and buttons. qrCodeInfo is the shared state: spinner selection rebuilds it,
 * setEmployeeData edits it in place, and both the QR image and the shared card read its current
 * value.
 */
package com.syvolio.order.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import com.king.zxing.util.CodeUtils
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.UIUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_wx_customer_create.*

@SuppressLint("SetTextI18n")
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class WxCreateCustomerDialog(context: Context) : AlertDialog(context) {
    private val mContext: Context = context
    // A query string beginning with "?" that initQrCode and getShareCode append to their base
    // URLs. It stays empty until showDialog fills it.
    var qrCodeInfo: String = ""

    fun setEmployeeData(employeeId: String, employeeName: String) {
        tv_user.text = employeeName
        // Only digits are matched. For example, "&employeeId=12&customerTypeId=3" with id 45
        // becomes "&employeeId=45&customerTypeId=3". A later spinner selection rebuilds the string
        // from the employeeId that was passed to showDialog.
        qrCodeInfo = qrCodeInfo.replace("&employeeId=\\d+".toRegex(), "&employeeId=$employeeId")
        initQrCode()
    }

    fun showDialog(
        customerData: MutableList<CustomTypeBean>,
        storeId: String,
        storeName: String,
        employeeId: String,
        employeeName: String,
        listener: (() -> Unit)?
    ) {
        val view = View.inflate(mContext, R.layout.dialog_wx_customer_create, null)
        // The view must be set before show(). initView runs after show() because the dialog
        // installs the inflated layout when it is first shown, and the view lookups in initView
        // need that layout.
        setView(view)
        setCancelable(false)
        // A transparent window background plus a MATCH_PARENT layout let the inflated layout
        // supply the whole visible frame.
        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_00000000
                )
            )
        )
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // When the list is empty, customerTypeId is sent with an empty value.
        val s = if (customerData.isNotEmpty()) customerData[0].id else ""
        qrCodeInfo = "?tenantId=${MUserManager.getTenantId()}" +
                "&storeId=$storeId&storeName=$storeName" +
                "&employeeId=$employeeId&customerTypeId=$s&operatorPhone=${MUserManager.getPhoneNumberFinal()}"
        initQrCode()
        show()
        initView(customerData, storeId, storeName, employeeId, employeeName, view, listener)
    }

    @SuppressLint("CheckResult")
    internal fun initQrCode() {
        // The size is 132 dp converted to pixels, so the QR bitmap keeps the same physical size on
        // any screen density.
        val bt = CodeUtils.createQRCode(
            "https://h5.shop.example/weapp/customer/bind" + qrCodeInfo,
            UIUtils.dip2px(GlobalApplication.getContext(), 132)
        )

        // Only the bitmap assignment is posted to the UI thread. The QR code itself is created on
        // the calling thread.
        ThreadUtils.runOnUiThread { iv_qrcode.setImageBitmap(bt) }
    }

    private fun initView(
        customerData: MutableList<CustomTypeBean>,
        storeId: String,
        storeName: String,
        employeeId: String,
        employeeName: String,
        view: View,
        listener: (() -> Unit)?
    ) {
        tv_user.text = employeeName
        val list = ArrayList<String>()
        // A null name becomes "" rather than being skipped, so each spinner position keeps
        // matching the same index in customerData.
        customerData.forEach { bean ->
            list.add(bean.name ?: "")
        }
        val stringArrayAdapter =
            ArrayAdapter(mContext, R.layout.item_sppiner_white_right, R.id.text1, list)
        stringArrayAdapter.setDropDownViewResource(R.layout.item_spinner_text)
        sp_type.adapter = stringArrayAdapter

        sp_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes customerData directly because the spinner list was built
                // from it in the same order.
                val bean = customerData[position]
                qrCodeInfo =
                    "?tenantId=${MUserManager.getTenantId()}&storeId=$storeId" + "&storeName=$storeName&employeeId=$employeeId&customerTypeId=${bean.id}" + "&operatorPhone=${MUserManager.getPhoneNumberFinal()}"
                initQrCode()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        tv_user.setOnClickListener { listener?.invoke() }

        tv_wx.setOnClickListener {
            getShareCode(storeName)
        }

        iv_close.setOnClickListener { dismiss() }

    }

    private fun getShareCode(storeName: String) {
        val miniProgram = WXMiniProgramObject()
        // The fallback web link is the same URL that the QR code encodes.
        miniProgram.webpageUrl = "https://h5.shop.example/weapp/customer/bind" + qrCodeInfo // 兼容低版本的网页链接
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = Constants.WXMINI_KEY_RELEASE// 小程序原始id

        // The mini-program opens its login page with the same query string, so the tenant, store,
        // employee and type reach it.
        miniProgram.path = "views/login/index" + qrCodeInfo
        val message = WXMediaMessage(miniProgram)
        message.title = "【$storeName】欢迎注册本店会员"
        message.description = "会员注册邀请"
        val bmp = BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_xcx_customer)

        // The thumbnail is the bundled mipmap image, converted to bytes by MpsUtils.
        message.thumbData = MpsUtils.bitmapBytes(bmp)
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction tag for this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        // WXSceneSession sends the card to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession
        val api = WXAPIFactory.createWXAPI(
            GlobalApplication.getContext(),
            Constants.APP_WX_ID,
            false
        )
        // The result of sendReq is not checked.
        api.sendReq(req)
    }
}
