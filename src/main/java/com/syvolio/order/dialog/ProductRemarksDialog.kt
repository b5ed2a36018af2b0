/*
 * Builds a remark editor whose title is the order-remark text for type 2 and the product-remark
 * text for any other type, prefilled with the given remark (null becomes empty). The builder
 * creates one AlertDialog on the first show and reuses it after that. Either button hides the soft
 * keyboard, tells the listener (OK passes the trimmed text, the left button passes a cancel) and
 * then dismisses the dialog.
 */
package com.syvolio.order.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.syvolio.order.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_ps_edit.*

/** 商品备注（type 1）/ 单据备注（type 2）编辑 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductRemarksDialog @SuppressLint("InflateParams") constructor(
    context: Context,
    var storeId: String?,
    remark: String?,
    var type: Int = 1
) : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    var btnOkListener: BtnRemarksListener? = null
    private var alertDialog: AlertDialog? = null
    // Inflated as a field before the init block runs, because the synthetic view lookups in init
    // resolve through containerView, which returns this view.
    private val mView: View = View.inflate(context, R.layout.dialog_ps_edit, null)
    override val containerView: View?
        get() = mView

    init {
        setView(mView)
        tv_title.text = if (type == 2) "单据备注" else "商品备注"
        et_data.setText(remark ?: "")
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
    }

    fun setBtnOkListener(btnOkListener: BtnRemarksListener): ProductRemarksDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun setBtnOkListener_2(btnOkListener: BtnRemarksListener): ProductRemarksDialog = setBtnOkListener(btnOkListener)

    interface BtnRemarksListener {
        fun onBtnOkClick(remarks: String?)
        fun onBtnCancelClick() {}
    }

    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    // Later calls reuse the same AlertDialog, so text typed before a dismiss is still there when
    // the dialog is shown again.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        this.alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(alertDialog?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        when (v.id) {
            // The text is trimmed before it goes out, so input of only spaces reaches the listener
            // as an empty string rather than null.
            R.id.btn_ok -> btnOkListener?.onBtnOkClick(et_data.text.trim().toString())
            R.id.btn_left -> btnOkListener?.onBtnCancelClick()
        }
        // The listener runs before this dismiss, so it still sees the dialog showing.
        dismiss()
    }
}
