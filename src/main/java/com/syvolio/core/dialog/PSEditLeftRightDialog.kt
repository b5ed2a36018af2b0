/*
 * A one-field input dialog built on AlertDialog.Builder, whose views are reached through synthetic
 * properties on the inflated mView. A text watcher keeps a normalized copy of the input in
 * editData, and the OK button passes that copy to BtnListener. The setters return the builder so
 * calls can be chained. show() creates the AlertDialog on first use and reuses it afterwards, and
 * each click on either button hides the keyboard before the dialog may be dismissed.
 */
package com.syvolio.core.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.peltafen.res.BaseUtil
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.R
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_ps_edit_left_right.*
import android.text.InputFilter

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class PSEditLeftRightDialog @SuppressLint("InflateParams") constructor(context: Context, var storeId: String = "") : AlertDialog.Builder(context), View.OnClickListener, LayoutContainer {
    //事件
    var btnOkListener: BtnListener? = null
    /**
     * Stays null until the first show(), so dismiss() and cancel() do nothing before then.
     */
    private var alertDialog: AlertDialog?= null
    /**
     * Must be declared before the init block, because the synthetic view lookups in init read it
     * through containerView.
     */
    private val mView: View = View.inflate(context, R.layout.dialog_ps_edit_left_right, null)
    override val containerView: View?
        get() = mView
    /**
     * Once set by dealDismissOwn(), the OK button leaves the dialog open.
     */
    private var dealDismissByUser = false
    /**
     * Holds the trimmed text, or "0" when checkPriceResetZero accepts the raw untrimmed text.
     * setEditTextValue also updates it, because setText fires the watcher.
     */
    private var editData = ""
    init {
        setView(mView)
        btn_left.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        et_data.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                BaseUtil.checkInputValue(s, 7)
                var data = s.toString().trim()
                if (MpsUtils.checkPriceResetZero(s.toString())) {
                    data = "0"
                }
                editData = data
            }
        })
    }
    fun setBtnOkListener(btnOkListener: BtnListener) : PSEditLeftRightDialog{
        this.btnOkListener = btnOkListener
        return this
    }

    fun setHint(text: String = ""): PSEditLeftRightDialog{
        et_data.hint = text
        return this
    }

    fun setEditTextValue(text: String = ""): PSEditLeftRightDialog{
        et_data.setText(text)
        return this
    }

    /**
     * Replaces the whole filter array, so any filters already on et_data are dropped.
     */
    fun setEditMaxLength(i: Int): PSEditLeftRightDialog{
        val inputFilters = arrayOfNulls<InputFilter>(1)
        inputFilters[0] = InputFilter.LengthFilter(i)
        et_data.filters =  inputFilters
        return this
    }

    fun setEditTextType(i: Int): PSEditLeftRightDialog{
        et_data.inputType = i
        return this
    }

    fun setTitle(text: String = ""): PSEditLeftRightDialog{
        tv_title.text =text
        return this
    }
    fun setTvBottom(text: String = ""): PSEditLeftRightDialog{
        tv_bottom.text =text
        return this
    }



    interface BtnListener{
        fun onBtnOkClick(data: String)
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
    /**
     * The setters write straight to the views, so they still take effect after the dialog has been
     * created once.
     */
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
        // If nothing has focus, a null token is passed.
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(if (alertDialog != null && alertDialog!!.currentFocus != null) alertDialog!!.currentFocus!!.windowToken else null,
                InputMethodManager.HIDE_NOT_ALWAYS)
        when (v.id) {
            R.id.btn_ok -> {
                if (btnOkListener != null){
                    btnOkListener?.onBtnOkClick(editData)
                }
            }

        }
        // With dealDismissOwn() called, OK keeps the dialog open and the left button still closes
        // it. Otherwise both buttons close it.
        if (!dealDismissByUser || v.id == R.id.btn_left){
            dismiss()
        }
    }

    fun dealDismissOwn() : PSEditLeftRightDialog{
        dealDismissByUser = true
        return this
    }
}
