/*
 * Builds a dialog with two price fields, named other and free, and hands their trimmed text to a
 * listener when the OK button is pressed. The init block inflates the layout, sends both button
 * clicks to onClick, and attaches one shared text watcher that passes each edit to
 * AppUtils.checkInputValue with a limit argument of 7. show() creates a single AlertDialog on
 * first use and reuses it after that. dismiss() and cancel() act only on that dialog, so they do
 * nothing until show() has run.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.order.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class OtherPriceSetDialog(context: Context) : AlertDialog.Builder(context),
    View.OnClickListener, LayoutContainer {

    fun setBtnOkListener_2(mBtnListener: BtnOkListener): OtherPriceSetDialog {
        btnOkListener = mBtnListener
        return this
    }

    //为true时点击按钮后不自动关闭对话框
    private var dealDismissByUser: Boolean = false

    /**
     * Does nothing if the dialog has not been created yet or is not showing, so repeated calls
     * have no effect.
     */
    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    var btnOkListener: BtnOkListener? = null

    private var alertDialog: AlertDialog? = null

    /**
     * This view is also returned as containerView, so the lookups in init and onClick find the
     * same field and button instances.
     */
    private val mView: View = View.inflate(context, R.layout.dialog_other_money, null)

    init {
        setView(mView)
        containerView.findViewById<Button>(R.id.btn_left).setOnClickListener(this)
        containerView.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
        val simpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
            }
        }
        containerView.findViewById<EditText>(R.id.et_free_price).addTextChangedListener(simpleTextWatcher)
        containerView.findViewById<EditText>(R.id.et_other_price).addTextChangedListener(simpleTextWatcher)
    }


    override fun show(): AlertDialog {
        // Creating the dialog only once means later show() calls reopen the same dialog, and any
        // text already entered stays in the fields.
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }

        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(alertDialog?.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
        }
        if (v.id == R.id.btn_ok) {
            val other = containerView.findViewById<EditText>(R.id.et_other_price).text.toString().trim()
            val free = containerView.findViewById<EditText>(R.id.et_free_price).text.toString().trim()
            if (btnOkListener != null) {
                btnOkListener?.onBtnOkClick(other, free)
            }
        }
        // After dealDismissOwn(), OK leaves the dialog open and the listener must call dismiss()
        // itself; the left button still always closes it.
        if (!dealDismissByUser || v.id == R.id.btn_left) {
            dismiss()
        }
    }


    /**
     * Returns this so the call can be chained with setBtnOkListener_2 before show().
     */
    fun dealDismissOwn(): OtherPriceSetDialog {
        dealDismissByUser = true
        return this
    }

    override val containerView: View
        get() = mView
}
