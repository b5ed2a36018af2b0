/*
 * Shows a two-button dialog for choosing between the no-ML and auto-ML radio options, stored per
 * tenant in shared preferences. One AlertDialog is created on the first show() and reused, and
 * dismiss and cancel act only on that instance. OK saves the choice and passes it to the optional
 * listener.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.SpUtils
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MUserManager
import com.syvolio.order.R

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class MlTypeChoseDialog(context: Context)
    : AlertDialog.Builder(context)
    , View.OnClickListener , LayoutContainer {
    private val mView: View = View.inflate(context, R.layout.dialog_ml_type_chose, null)
    private var alertDialog: AlertDialog? = null
    var btnOkListener : BtnStringListener? = null
    override val containerView: View
        get() = mView
    init {
        setView(mView)
        containerView.findViewById<Button>(R.id.btn_left).setOnClickListener(this)
        containerView.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
        // The key joins the tenant id and the constant, so each tenant keeps its own choice; a
        // null or empty value preselects no-ML, anything else auto.
        val mlType:String? =SpUtils.getString(GlobalApplication.getContext(),
        "${MUserManager.getTenantId()}-${Constants.ML_SET_TYPE}")
        if (mlType.isNullOrEmpty())
            containerView.findViewById<RadioButton>(R.id.rb_no_ml).isChecked = true
        else
            containerView.findViewById<RadioButton>(R.id.rb_auto_ml).isChecked = true

    }

    fun setBtnListener(btnOkListener: BtnStringListener): MlTypeChoseDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun dismiss() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun cancel() {
        alertDialog?.let {
            if (it.isShowing)
                it.cancel()
        }
    }

    /**
     * Creating only when null lets repeated calls reuse the dialog that dismiss and cancel refer
     * to.
     */
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        // Runs on every call, so the window background is always transparent.
        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog!!
    }


    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_ok -> {
                // Empty string stands for no-ML, matching the isNullOrEmpty check in init;
                // checking auto saves and reports "auto".
                var type:String = ""
                if (containerView.findViewById<RadioButton>(R.id.rb_auto_ml).isChecked)
                    type = "auto"
                SpUtils.saveString(GlobalApplication.getContext(),
                    "${MUserManager.getTenantId()}-${Constants.ML_SET_TYPE}",type)
                btnOkListener?.let {
                    it.onBtnClick(type)
                }
            }
        }
        // Runs for any click, so the left button only closes without saving.
        dismiss()
    }
}
