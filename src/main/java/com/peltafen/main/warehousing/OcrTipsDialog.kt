/*
 * Shows a dialog built from an inflated tips layout with a single OK button. The builder creates
 * one AlertDialog on the first show() and reuses it afterwards. A click on OK notifies the
 * optional listener and then dismisses the dialog.
 */
package com.peltafen.main.warehousing

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.peltafen.main.R
import com.syvolio.core.dialog.BtnMsgSingleListener
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class OcrTipsDialog(context: Context) : AlertDialog.Builder(context), View.OnClickListener,
    LayoutContainer {

    /**
     * This is declared before the init block, so it is already inflated when init passes it to
     * setView.
     */
    override val containerView: View = View.inflate(context, R.layout.dialog_ocr_tips, null)

    /**
     * Stays null until the first show(), so dismiss() and cancel() do nothing before then.
     */
    private var alertDialog: AlertDialog? = null

    fun setBtnSingleListener(btnSingleListener: BtnMsgSingleListener): OcrTipsDialog {
        this.btnSingleListener = btnSingleListener
        return this
    }

    var btnSingleListener: BtnMsgSingleListener? = null

    init {
        setView(containerView)
        containerView.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
    }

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

    /**
     * The transparent window background is applied on every call, after show().
     */
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    /**
     * The dialog is dismissed after any handled click, whether or not a listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> {
                if (btnSingleListener != null) {
                    btnSingleListener!!.onBtnOkClick()
                }
            }
        }
        dismiss()
    }
}
