/*
 * Shows a full-screen dialog that asks for a verification code and a risk confirmation before
 * passing the code on. It shows the service phone number and the admin's mobile with a masked
 * name. The caller supplies two lambdas: one is invoked to request a code, and the other receives
 * the trimmed code after confirmation.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils

class AuthenticationDialog(context: Context) : AlertDialog(context) {
    private val mContext: Context = context

    fun showDialog(telephone: String?, adminName: String?,adminMobile:String?,
                   getCodeListener: (tv: TextView) -> Unit, listener: (String) -> Unit) {

        val contentView = View.inflate(mContext, R.layout.dialog_authentication, null)
        setView(contentView)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()

        val tvPhone: TextView = contentView.findViewById(R.id.tv_kefu_phone)
        val tvName: TextView = contentView.findViewById(R.id.tv_name)
        val tvGetCode: TextView = contentView.findViewById(R.id.tv_get_code)
        val tvCancel: TextView = contentView.findViewById(R.id.tv_cancel)
        val tvPost: TextView = contentView.findViewById(R.id.tv_confirm)
        val etCode: EditText = contentView.findViewById(R.id.et_code)
        val cb: CheckBox = contentView.findViewById(R.id.checkbox)
        tvPhone.text = "TEL:$telephone"
        // Only the first character of the name is shown, so "Wang" becomes "(W**)". A null or
        // empty name gives "(null**)", because string concatenation turns the null from getOrNull
        // into "null".
        tvName.text = "管理员："+adminMobile+"(" + adminName?.toCharArray()?.getOrNull(0) + "**)"

        tvCancel.setOnClickListener {
            dismiss()
        }

        // Both checks must pass: a non-blank code and a ticked checkbox. The dialog is dismissed
        // before listener runs.
        tvPost.setOnClickListener {
            if (etCode.text.toString().trim().isBlank()) {
                ToastUtils.showToast("请填写验证码")
                return@setOnClickListener
            }
            if (!cb.isChecked) {
                ToastUtils.showToast("请勾选确认风险说明")
                return@setOnClickListener
            }
            dismiss()
            listener.invoke(etCode.text.toString().trim())
        }

        tvGetCode.setOnClickListener {
            // The button stops taking clicks before getCodeListener gets the TextView, and nothing
            // here makes it clickable again.
            tvGetCode.isClickable = false
            getCodeListener.invoke(tvGetCode)
        }
    }


}
