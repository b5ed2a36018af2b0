/*
 * Shows an input dialog with a title, an optional second title, one text field and a checkbox, all
 * taken from one inflated layout. The fluent setters change that view before or after show. show
 * builds the AlertDialog once and reuses it later. Either button hides the keyboard. OK also
 * stores the checkbox state in shared preferences and hands the trimmed text and that state to the
 * listener. Then the dialog closes, unless dealDismissOwn was called, in which case only the left
 * button closes it.
 */
package com.syvolio.core.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.SpUtils
import com.syvolio.core.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_ps_edit.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PSEditDialog @SuppressLint("InflateParams") constructor(context: Context, var storeId: String = "") : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    //事件
    var btnOkListener: BtnListener? = null
    // Built by show on its first call and kept, so dismiss and cancel do nothing before the dialog
    // has been shown once.
    private var alertDialog: AlertDialog?= null
    // Built in the constructor; the synthetic view lookups in this class find their views in it
    // through containerView.
    private val mView: View = View.inflate(context, R.layout.dialog_ps_edit, null)
    override val containerView: View?
        get() = mView
    // When true, OK no longer closes the dialog, and the caller must call dismiss itself.
    private var dealDismissByUser = false
    init {
        setView(mView)
        // Both buttons go to onClick, which tells them apart by view id.
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
    }
    fun setBtnOkListener(btnOkListener: BtnListener) : PSEditDialog{
        this.btnOkListener = btnOkListener
        return this
    }

    fun setBtnOkListener_2(btnOkListener: BtnListener): PSEditDialog = setBtnOkListener(btnOkListener)

    fun setHint(text: String = ""): PSEditDialog{
        et_data.hint = text
        return this
    }

    fun setEditTextValue(text: String = ""): PSEditDialog{
        et_data.setText(text)
        return this
    }

    fun setTvDataLeftValue(text: String =""): PSEditDialog{
        tv_data_left.visibility = View.VISIBLE
        tv_data_left.text = text
        return this
    }


    // Replaces every existing filter on the field, so afterwards this length limit is the only
    // one.
    fun setEditMaxLength(i: Int): PSEditDialog{
        val inputFilters = arrayOfNulls<InputFilter>(1)
        inputFilters[0] = InputFilter.LengthFilter(i)
        et_data.filters =  inputFilters
        return this
    }

    fun setEditTextType(i: Int): PSEditDialog{
        et_data.inputType = i
        return this
    }

    fun setTitle(text: String = ""): PSEditDialog{
        tv_title.text =text
        return this
    }

    fun setTitle2(text: String = ""): PSEditDialog{
        tv_title2.text = text
        // An empty text hides the second title, so the view takes no space.
        tv_title2.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setTitle2Size(i: Int): PSEditDialog{
        tv_title2.textSize = i.toFloat();
        return this
    }

    fun setTitle2Color(i: Int): PSEditDialog{
        tv_title2.setTextColor(i);
        return this
    }

    fun setEditRight(text: String = ""): PSEditDialog{
        tv_et_right.visibility = View.VISIBLE
        tv_et_right.text =text
        return this
    }

    fun showPriceCheckedView(): PSEditDialog{
        cb_select.visibility = View.VISIBLE
        // The box starts checked when nothing is stored under this key yet; onClick writes the
        // same key back on OK.
        cb_select.isChecked = SpUtils.getBoolean(GlobalApplication.getContext(), "sp_key_discount_use_int", true)
        return this
    }



    interface BtnListener{
        fun onBtnOkClick(data: String, ustInt: Boolean)
    }

    fun dismiss() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }
    fun cancel(){
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }
    // A second call reuses the same dialog and only calls show on it when it is hidden.
    override fun show(): AlertDialog {
        if (alertDialog == null){
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing){
            alertDialog!!.show()
        }
        this.alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog!!
    }

    override fun onClick(v: View) {
        // When nothing in the dialog has focus, a null token is passed to hideSoftInputFromWindow.
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(if (alertDialog != null && alertDialog!!.currentFocus != null) alertDialog!!.currentFocus!!.windowToken else null,
                InputMethodManager.HIDE_NOT_ALWAYS)
        when (v.id) {
            R.id.btn_ok -> {
                // The checkbox state is saved and reported even if showPriceCheckedView was never
                // called and the box stays hidden.
                SpUtils.saveBoolean(GlobalApplication.getContext(), "sp_key_discount_use_int", cb_select.isChecked)
                val data = et_data.text.trim().toString()
                if (btnOkListener != null){
                    btnOkListener?.onBtnOkClick(data, cb_select.isChecked)
                }
            }
        }
        // For example, after dealDismissOwn, OK keeps the dialog open while the left button still
        // closes it. Without dealDismissOwn, either button closes it.
        if (!dealDismissByUser || v.id == R.id.btn_left){
            dismiss()
        }
    }

    fun dealDismissOwn() : PSEditDialog{
        dealDismissByUser = true
        return this
    }
}
