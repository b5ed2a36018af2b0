/*
 * Collects a price and a num value in a full-window dialog and passes both to a callback. The
 * confirm button checks the price first and then num. On the first empty field it shows a toast
 * and keeps the dialog open. One shared TextWatcher caps the numeric value of both fields.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher

class NewCreateRuleDialog(context: Context) : AlertDialog(context) {

    private var mContext = context

    fun showDialog(listener: ((String, String) -> Unit)?) {
        val view = View.inflate(mContext, R.layout.dialog_integral_creat_rule, null)
        setView(view)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_00000000
                )
            )
        )
        window?.setLayout(-1, -1)
        show()
        val edNum = view.findViewById<EditText>(R.id.et_num)
        val edPrice = view.findViewById<EditText>(R.id.et_price)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_add)

        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            val price = edPrice.text.toString().trim()
            if (price.isEmpty()){
                ToastUtils.showToast("请输入消费金额")
                return@setOnClickListener
            }
            val num = edNum.text.toString().trim()
            if (num.isBlank()) {
                ToastUtils.showToast("请输入生成规则")
                return@setOnClickListener
            }
            // Both values go out as trimmed strings, price first. The callback runs before
            // dismissal and is skipped when listener is null.
            listener?.invoke(price,num)
            dismiss()
        }
        // If the text parses as an Int above 10000, the watcher removes the last character.
        // Editing inside afterTextChanged calls the watcher again, so pasting 123456 becomes 12345
        // and then 1234. Text that is empty, has a decimal point or overflows Int throws and stays
        // as typed.
        val textWatcher: TextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val price = s.toString().trim()
                try {
                    val p = price.toInt()
                    if (p > 10000){
                        s?.delete(price.length-1,price.length)
                    }
                }catch (e:Exception){
                    // non-numeric input is left as it is
                }
            }
        }
        edPrice.addTextChangedListener(textWatcher)
        edNum.addTextChangedListener(textWatcher)
    }

}
