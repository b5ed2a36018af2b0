/*
 * Builder-based dialog where the user picks one of four print code formats with radio buttons and
 * confirms. The builder keeps the inflated view and creates a single AlertDialog on the first
 * show, reusing it afterwards; dismiss and cancel act only while that dialog is showing. The ok
 * button maps the checked radio button to a label string and reports it to btnOkListener, and
 * either button then dismisses. containerView returns mView and serves every view lookup.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import com.syvolio.order.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PrintCodeCheckDialog(context: Context) : AlertDialog.Builder(context),
    View.OnClickListener, LayoutContainer {

    /**
     * If left null, the ok button still dismisses without reporting a choice.
     */
    var btnOkListener: BtnStringListener? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Initializers run in declaration order before the init block below, so mView exists when init
     * calls setView and reads containerView.
     */
    private val mView: View = View.inflate(context, R.layout.dialog_print_code_check, null)


    fun setBtnListener(mBtnListener: BtnStringListener): PrintCodeCheckDialog {
        btnOkListener = mBtnListener
        return this
    }

    /**
     * Does nothing before the first show, while alertDialog is still null, or when the dialog is
     * already hidden.
     */
    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * Same guard as dismiss; cancel also notifies any cancel listener on the dialog before
     * dismissing it.
     */
    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }


    init {
        setView(mView)
        containerView.findViewById<Button>(R.id.btn_left).setOnClickListener(this)
        containerView.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)

        // Preselection mirrors the labels onClick emits: empty or containing 45 selects rb_45, 大货号
        // selects rb_45_big, 货号40 selects rb_40_big, and anything else selects rb_40.
        val code = ""
        if (code.isEmpty() || code.contains("45")) {
            containerView.findViewById<RadioButton>(R.id.rb_45).isChecked = true
        } else {
            if (code.contains("大货号")) {
                containerView.findViewById<RadioButton>(R.id.rb_45_big).isChecked = true
            } else if (code.contains("货号40")) {
                containerView.findViewById<RadioButton>(R.id.rb_40_big).isChecked = true
            } else {
                containerView.findViewById<RadioButton>(R.id.rb_40).isChecked = true
            }
        }

    }

    /**
     * create() runs only once, so later show calls reuse the same dialog and view.
     */
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        // Reapplied on every call after show, so the default dialog frame is not drawn behind the
        // layout.
        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)

        return alertDialog!!
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_ok) {
            // For example, with rb_40_big checked txt becomes 货号40, which the init block would map
            // back to the same button.
            var txt = "45"
            if (containerView.findViewById<RadioButton>(R.id.rb_45).isChecked) {
                txt = "45"
            } else {
                if (containerView.findViewById<RadioButton>(R.id.rb_45_big).isChecked) {
                    txt = "大货号"
                } else if (containerView.findViewById<RadioButton>(R.id.rb_40_big).isChecked) {
                    txt = "货号40"
                } else {
                    txt = "40"
                }
            }
            if (btnOkListener != null) {
                btnOkListener?.onBtnClick(txt)
            }
        }
        // Runs for both buttons, so btn_left only closes the dialog.
        dismiss()
    }


    /**
     * This is the same view given to setView, so lookups through it reach the dialog's displayed
     * widgets.
     */
    override val containerView: View
        get() = mView
}
