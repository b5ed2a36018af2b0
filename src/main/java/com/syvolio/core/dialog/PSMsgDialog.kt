/*
 * Shows a message dialog built from an inflated layout and passes clicks on its buttons and close
 * icon to whichever listeners are set, then optionally closes it. The builder keeps one
 * AlertDialog, created on the first show and reused by later shows, dismiss, cancel and
 * setNotDismiss. Setters return the builder for chaining. A warehouse listener, once set, takes
 * over all click handling; otherwise the ok and single listeners are called. The isDismiss flag,
 * true after init, decides whether a click closes the dialog.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.syvolio.core.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_message_ps.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PSMsgDialog(context: Context) : AlertDialog.Builder(context), View.OnClickListener,
    LayoutContainer {
    // A getter, so it reads mView when called; synthetic view lookups in init work because mView
    // is initialized above the init block.
    override val containerView: View
        get() = mView
    // Inflated with no parent so setView can attach it to the dialog.
    private val mView = View.inflate(context, R.layout.dialog_message_ps, null)
    private var alertDialog: AlertDialog? = null
    private var isDismiss: Boolean = false
    var btnOkListener: BtnMsgOkListener? = null
    var btnSingleListener: BtnMsgSingleListener? = null
    var btnWarehouseOkListener: BtnWarehouseOkListener? = null

    init {
        this.setView(mView)
        // Makes links in a spanned message clickable.
        tv_msg.movementMethod = LinkMovementMethod.getInstance()
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        btn_single.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        // By default every handled click closes the dialog.
        isDismiss = true
    }

    fun setBtnOkListener(btnOkListener: BtnMsgOkListener): PSMsgDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun setBtnOkListener_2(btnOkListener: BtnMsgOkListener): PSMsgDialog = setBtnOkListener(btnOkListener)

    fun setBtnSingleListener(btnSingleListener: BtnMsgSingleListener): PSMsgDialog {
        this.btnSingleListener = btnSingleListener
        return this
    }

    fun setBtnSingleListener_2(btnSingleListener: BtnMsgSingleListener): PSMsgDialog = setBtnSingleListener(btnSingleListener)

    fun setWarehouseOkListener(btnWarehouseOkListener: BtnWarehouseOkListener): PSMsgDialog {
        this.btnWarehouseOkListener = btnWarehouseOkListener
        // The close icon is shown only in warehouse mode, where it acts like btn_ok.
        iv_close.visibility = View.VISIBLE
        return this
    }

    // Does nothing before the first show or while hidden.
    fun dismiss() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }

    fun cancel() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.cancel()
            }
        }
    }

    // create() reads builder settings only on the first call, so later builder changes reach the
    // dialog only through setNotDismiss.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        if (alertDialog != null && alertDialog!!.window != null) {
            alertDialog!!.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        }
        return alertDialog!!
    }


    // In warehouse mode, btn_single clicks call nothing and do not dismiss. In the other mode, any
    // click, iv_close included, reaches the dismiss check even if no listener is set.
    override fun onClick(v: View) {
        if (btnWarehouseOkListener != null) {
            when {
                // btn_ok reports a cancel here, not an ok.
                v.id == R.id.btn_ok || v.id == R.id.iv_close -> {
                    btnWarehouseOkListener?.onBtnCancelClick()
                    if (isDismiss) {
                        dismiss()
                    }
                }
                v.id == R.id.btn_left -> {
                    if (btnWarehouseOkListener != null) {
                        btnWarehouseOkListener!!.onBtnPrintClick()
                    }
                    if (isDismiss) {
                        dismiss()
                    }
                }
            }
        } else {
            if (v.id == R.id.btn_ok) {
                if (btnOkListener != null) {
                    if (btnOkListener != null) {
                        btnOkListener!!.onBtnOkClick()
                    }
                }
            } else if (v.id == R.id.btn_left) {
                if (btnOkListener != null) {
                    if (btnOkListener != null) {
                        btnOkListener!!.onBtnCancelClick()
                    }
                }
            } else if (v.id == R.id.btn_single) {
                if (btnSingleListener != null) {
                    if (btnSingleListener != null) {
                        btnSingleListener!!.onBtnOkClick()
                    }
                }
            }
            if (isDismiss) {
                dismiss()
            }
        }
    }

    fun setTitle(text: String): PSMsgDialog {
        tv_title.text = text
        return this
    }

    fun setMsg(text: CharSequence): PSMsgDialog {
        tv_msg.text = text
        return this
    }

    fun setMsgGravity(gravity: Int): PSMsgDialog {
        tv_msg.gravity = gravity
        return this
    }

    fun setLeft(text: String): PSMsgDialog {
        btn_left.text = text
        return this
    }

    fun setRight(text: String): PSMsgDialog {
        btn_ok.text = text
        return this
    }

    // INVISIBLE keeps the two hidden buttons' layout space. A null text keeps the layout's own
    // label.
    fun setSingle(text: String?): PSMsgDialog {
        btn_single.visibility = View.VISIBLE
        btn_left.visibility = View.INVISIBLE
        btn_ok.visibility = View.INVISIBLE
        if (text != null) {
            btn_single.text = text
        }
        return this
    }

    fun isDismiss(): Boolean {
        return isDismiss
    }

    // Changes only whether clicks close the dialog, not back or outside-touch cancelling.
    fun setDismiss(isDismiss: Boolean) {
        this.isDismiss = isDismiss
    }

    // Applies the flag to the builder and to any created dialog. Passing false keeps the dialog
    // open on clicks, the back key and outside touches.
    fun setNotDismiss(isDismiss: Boolean) {
        this.isDismiss = isDismiss
        setCancelable(isDismiss)
        if (alertDialog != null)
            alertDialog!!.setCanceledOnTouchOutside(isDismiss)
        if (alertDialog != null)
            alertDialog!!.setCancelable(isDismiss)
    }

}
