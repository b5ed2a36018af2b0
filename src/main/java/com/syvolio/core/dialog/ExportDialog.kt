/*
 * Shows a dialog offering two export actions and passes each tap to a BtnListener. Construction
 * wires three views to onClick. Callers set the title and listener through chainable setters, then
 * call show, which creates one AlertDialog on first use and reuses it. Each click hides the soft
 * keyboard, routes by view id, and then closes the dialog unless dealDismissOwn was called
 * earlier.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syvolio.core.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

/**
 * 选择导出方式
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ExportDialog(context: Context, picUrl: String = "") : AlertDialog.Builder(context), View.OnClickListener,
    LayoutContainer {
    private val mView: View = View.inflate(context, R.layout.dialog_exports, null)
    private var alertDialog: AlertDialog? = null
    /**
     * When true, a tap on either option button leaves the dialog open for the caller to close; the
     * third view still dismisses it.
     */
    private var dealDismissByUser = false
    var picUrl = picUrl

    init {
        setView(mView)
        mView.findViewById<TextView>(R.id.tv_btn_twos).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.tv_btn_ones).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.tv_nexts).setOnClickListener(this)
    }

    override val containerView: View
        get() = mView

    /**
     * Optional; with no listener set, the option taps only hide the keyboard and, by default,
     * close the dialog.
     */
    var btnOkListener: BtnListener? = null

    fun setBtnOkListener_2(btnOkListener: BtnListener): ExportDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun setTitle(
        text: String? = ""
    ): ExportDialog {
        // containerView is mView, so the title can be set before create has run.
        containerView.findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    fun dismiss() {
        if (alertDialog?.isShowing == true) {
            alertDialog!!.dismiss()
        }
    }

    fun cancel() {
        if (alertDialog?.isShowing == true) {
            alertDialog!!.cancel()
        }
    }

    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        // The isShowing check keeps repeated show calls from showing the dialog again.
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog as AlertDialog
    }

    interface BtnListener {
        fun onBtnOneClick()
        fun onBtnTwoClick()
    }

    override fun onClick(v: View) {
        // Hides the keyboard using the dialog's focused window token; when no view has focus, that
        // token is null.
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                alertDialog?.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
        // Dispatch is based only on the view id: tv_btn_ones goes to onBtnOneClick, tv_btn_twos to
        // onBtnTwoClick, and any other id (tv_nexts) dismisses the dialog.
        if (v.id == R.id.tv_btn_ones) {
            btnOkListener?.onBtnOneClick()
        } else if (v.id == R.id.tv_btn_twos) {
            btnOkListener?.onBtnTwoClick()
        } else {
            dismiss();
        }

        // The listener runs before this default dismiss, so the dialog is still open while the
        // callback executes.
        if (!dealDismissByUser) dismiss()
    }

    fun dealDismissOwn(): ExportDialog {
        this.dealDismissByUser = true
        return this
    }
}
