/*
 * Shows a bottom-anchored, non-cancelable dialog where the user picks a customer type and sees a
 * QR code fetched from the server for that type and the current employeeId, with buttons to share
 * or save a snapshot of the card. Callers chain initDialog, then setData, then showDialog.
 * initDialog must run first because it sets the content view and assigns the lateinit views the
 * other methods read. Loading data, picking a type or changing the employee all end in initQrCode,
 * which requests new QR content and redraws the image.
 */
package com.syvolio.order.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.king.zxing.util.CodeUtils
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.utils.ImageUtils
import com.syvolio.core.utils.MaxHeightRecycler
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.marketing.adapter.VipRecruitAdapter
import com.syvolio.order.utils.WxShareUtil
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class VipRecruitDialog(context: Context, var scopeProvider: LifecycleScopeProvider<*>) : Dialog(context) {

    private var mContext: Context = context
    /**
     * Inflated at construction but only becomes the dialog's content in initDialog, so lookups
     * through the dialog fail before then.
     */
    val mView: View = View.inflate(context, R.layout.dialog_vip_recruit, null)
    var qrCodeUrl: String = ""
    var listener: (() -> Unit)? = null

    lateinit var cl_share:ConstraintLayout
    var bitmapShare: Bitmap? = null
    lateinit var tv_type: TextView
    lateinit var rv_type: MaxHeightRecycler

    var mAdapter: VipRecruitAdapter? = null

    /**
     * Null until setNewData or an item click sets it; it is sent with employeeId on every QR
     * request.
     */
    var customerTypeId: String? = null
    var employeeId: String? = null

    @Permission(permissions = ["android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"], rejects = ["app需请求读写权限保存图片", "app需请求读写权限保存图片"])
    fun saveImg(bitmap: Bitmap) {
        // Shows the result of the save call as a toast, so the user sees the outcome of the save
        // either way.
        ToastUtils.showToast(ImageUtils.saveBitmapToPhoto(mContext, bitmap))
    }

    /**
     * Changes the employee without touching the selected type, then asks for a fresh QR code for
     * the new pair.
     */
    fun setEmployeeData(employeeId: String, employeeName: String    ) {
        var tv_user = findViewById<TextView>(R.id.tv_user)
        tv_user.text = employeeName
        this.employeeId = employeeId

        initQrCode()
    }

    fun initDialog(): VipRecruitDialog {
        cl_share = mView.findViewById<ConstraintLayout>(R.id.cl_share)
        tv_type = mView.findViewById<TextView>(R.id.tv_type)
        rv_type = mView.findViewById<MaxHeightRecycler>(R.id.rv_type)
        setContentView(mView)
        //点击屏幕不消失
        setCancelable(false)
        // Runs after the lateinit views are assigned, because the click handlers read tv_type,
        // rv_type and cl_share.
        initLister()

        return this
    }

    fun setData(customerData: List<CustomTypeBean>, employeeId: String, employeeName: String, listener: (() -> Unit)?   ) : VipRecruitDialog {
        this.listener = listener
        this.employeeId = employeeId

        var tv_user = findViewById<TextView>(R.id.tv_user)
        tv_user.text = employeeName

        // The adapter is rebuilt on each call, and its click handler captures this customerData
        // list.
        initAdapter(customerData)
        setNewData(customerData)

        return this
    }

    fun showDialog(){
        show()

        val window = window
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog_New)
        window?.setBackgroundDrawable(null)

        val p = window?.attributes  //获取对话框当前的参数值
        p?.gravity = Gravity.BOTTOM
        // Sizes the window to the full display after show(), when the window's attributes are
        // available to change.
        val d = window?.windowManager!!.defaultDisplay
        p?.width = d.width
        p?.height = d.height

        window?.attributes = p
    }

    fun initAdapter(customerData: List<CustomTypeBean>) {
        mAdapter = VipRecruitAdapter()
        rv_type.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        rv_type.adapter = mAdapter
        mAdapter?.setNewData(customerData)
        // The position indexes into the list captured above, and a pick also closes the list
        // before refetching the QR code.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            customerTypeId = customerData[position].id
            tv_type.text = customerData[position].name
            rv_type.visibility = View.GONE

            initQrCode()
        }
    }

    /**
     * Keeps the current selection if its id is still in the new list. For example, with
     * customerTypeId "A" and a list holding id "A", it returns early without refetching.
     */
    fun setNewData(customerData: List<CustomTypeBean>) {

        mAdapter?.setNewData(customerData)

        if (!TextUtils.isEmpty(customerTypeId)) {
            var bool = false
            for (s in customerData) {
                if (customerTypeId == s.id) {
                    bool = true
                }
            }

            if (bool) {
                return
            }
        }

        // Otherwise the selection falls back to the default type. If several are flagged isDefault
        // the last one wins, and if none is flagged the id and label stay empty.
        customerTypeId = ""
        tv_type.text = ""
        for (i in customerData){
            if (i.isDefault) {
                customerTypeId = i.id
                tv_type.text = i.name
            }
        }

        initQrCode()
    }

    private fun initQrCode() {
        var map = HashMap<String, String?>()
        map["customerTypeId"] = customerTypeId
        map["employeeId"] = employeeId

        // Success replaces qrCodeUrl and the image. The error handler is empty, so a failed
        // request leaves the previous QR image on screen.
        MyRetrofit.create.getCustomerTemporaryQrcode(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                qrCodeUrl = it

                // Encodes the returned text as a square QR bitmap 132 dp on a side, converted to
                // pixels for this device.
                var bitmap = CodeUtils.createQRCode(qrCodeUrl, UIUtils.dip2px(GlobalApplication.getContext(), 132))
                // The image view is only updated on the UI thread, whichever thread the subscriber
                // runs on.
                ThreadUtils.runOnUiThread {
                    var iv_qrcode = findViewById<ImageView>(R.id.iv_qrcode)
                    iv_qrcode.setImageBitmap(bitmap)
                }

            }, {})
    }

    fun initLister() {

        // Tapping the type label toggles the dropdown list between shown and gone.
        tv_type.setOnClickListener {
            if (rv_type.visibility == View.GONE) {
                rv_type.visibility = View.VISIBLE
            } else {
                rv_type.visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tv_user).setOnClickListener {
            listener?.invoke()
        }
        
        findViewById<LinearLayout>(R.id.ll_share_wx).setOnClickListener {
            // Each share or save tap takes a new snapshot of cl_share, so the bitmap reflects the
            // QR code and labels shown at that moment. A null snapshot shows a failure toast
            // instead.
            bitmapShare = ImageUtils.getCacheBitmapFromView(cl_share)
            if (bitmapShare !== null) {
                WxShareUtil().shareWx(mContext, bitmapShare!!)
            } else {
                ToastUtils.showToast("生成图片失败")
            }
        }
        
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        
        findViewById<LinearLayout>(R.id.ll_share_load).setOnClickListener {
            bitmapShare = ImageUtils.getCacheBitmapFromView(cl_share)
            if (bitmapShare !== null) {
                saveImg(bitmapShare!!)
            } else {
                ToastUtils.showToast("生成图片失败")
            }
        }
        
        findViewById<LinearLayout>(R.id.ll_share_wx_moments).setOnClickListener {
            bitmapShare = ImageUtils.getCacheBitmapFromView(cl_share)
            if (bitmapShare !== null) {
                WxShareUtil().shareWxMoments(mContext, bitmapShare!!)
            } else {
                ToastUtils.showToast("生成图片失败")
            }
        }
    }
}
