/*
 * Shows a cancel-confirmation dialog whose confirm button works only after the user ticks a
 * checkbox. Ticking the box swaps the confirm label and colour. Confirm then dismisses the dialog
 * before calling the caller's callback. The cancel button just dismisses, and the dialog can also
 * be closed with back or an outside touch, without calling the callback.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils

class InventoryCancelDialog(context: Context) : AlertDialog(context) {

    private var mContext: Context = context

    fun showDialog(lisetener: (() -> Unit)?) {
        val contentView: View = View.inflate(mContext, R.layout.dialog_integral_cancel, null)
        setView(contentView)
        setCancelable(true)
        val dialogWindow: Window? = window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        // Wraps the content's width but fills the full height.
        dialogWindow?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)

        show()

        val tv_integral_tip: CheckBox = contentView.findViewById(R.id.checkbox)
        val btn_left: TextView = contentView.findViewById(R.id.btn_cancel)
        val btn_ok: TextView = contentView.findViewById(R.id.btn_confirm)

        //是否选中
        tv_integral_tip.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                // Confirm gets its active label and accent colour while the box is ticked;
                // unticking restores the prompt text and grey.
                btn_ok.text = "确认取消"
                btn_ok.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            } else {
                btn_ok.text = "请先勾选确认"
                btn_ok.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_999999))
            }
        }

        btn_left.setOnClickListener {
            dismiss()
        }
        btn_ok.setOnClickListener {
            // Checks the box's state, not the button text, so confirm shows a toast and stays open
            // until the box is ticked.
            if (!tv_integral_tip.isChecked) {
                ToastUtils.showToast("请先勾选确认")
                return@setOnClickListener
            }
            // Dismisses first, so the callback runs after the dialog has started closing.
            dismiss()
            lisetener?.invoke()
        }
    }

}
