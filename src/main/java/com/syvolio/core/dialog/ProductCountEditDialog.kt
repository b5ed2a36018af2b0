/*
 * Edits a product quantity in a dialog with minus and plus buttons, a text field and OK/cancel
 * buttons. Callers chain the setters to fill in name, code and starting count, register a
 * BtnListener, then call show(). Every click first hides the soft keyboard, then steps the count,
 * opens the field for editing, or finishes. OK hands the trimmed text, unchecked, to the listener
 * and closes the dialog.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog

import com.syvolio.core.R
import com.syvolio.core.utils.MpsUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_product_num_edit.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ProductCountEditDialog(context: Context) : AlertDialog.Builder(context), View.OnClickListener,
    LayoutContainer {

    // Receives the raw trimmed text on OK; null means OK only closes the dialog.
    var btnOkListener: BtnListener?=null

    private val mView: View
    private var alertDialog: AlertDialog? = null
    override val containerView: View?
        get() = mView

    init {
        mView = View.inflate(context, R.layout.dialog_product_num_edit, null)
        setView(mView)
        tv_sub.setOnClickListener(this)
        fl_et_count.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
    }

    // Fluent setter for btnOkListener, returning this for chaining.
    fun setBtnOkListener_2(btnOkListener: BtnListener):ProductCountEditDialog{
        this.btnOkListener=btnOkListener
        return this
    }

    // Safe to call before show() because et_count is resolved from the view inflated in init.
    fun setEditTextValue(text:String?=""):ProductCountEditDialog{
        et_count.setText(text)
        return this
    }

    fun setName(text: String):ProductCountEditDialog{
        tv_name.text=text
        return this
    }

    fun setCode(text: String):ProductCountEditDialog{
        tv_code.text=text
        return this
    }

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

    // Unlike the creation-only styling in the share dialog, the transparent background is
    // reapplied after every show().
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.let {
            it.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        }
        return alertDialog!!
    }

    override fun onClick(v: View) {
        // Runs before the id switch, so the keyboard is hidden for every button, including OK and
        // cancel.
        val m = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        m?.hideSoftInputFromWindow( alertDialog?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        when (v.id) {
            R.id.tv_sub -> {
                val countStr = et_count.text.toString()
                // Stops at zero, so the minus button never makes the count negative; for example
                // "3" becomes "2" and "0" stays "0".
                if (countStr.isEmpty() || countStr == "0") return
                et_count.setText((Integer.parseInt(countStr)-1).toString())
                // Moves the cursor to the end of the new text.
                et_count.setSelection(et_count.text.length)
            }

            R.id.fl_et_count ->MpsUtils.showEdit(et_count,mView.context)

            R.id.tv_add->{
                // An empty field counts as 0, so plus gives "1"; "4" gives "5".
                var count=1
                if (et_count.text.isNotEmpty()) count+=Integer.parseInt(et_count.text.toString())
                et_count.setText(count.toString())
                et_count.setSelection(et_count.text.length)
            }

            R.id.btn_ok -> {
                val countStr = et_count.text.toString().trim()
                // The string may be empty; parsing it is left to the listener.
                btnOkListener?.onBtnOkClick(countStr)
                dismiss()
            }
            else -> dismiss()
        }
    }
    

    interface BtnListener{
        fun onBtnOkClick(data:String)
    }

}
