/*
 * Shows a full-screen dialog with a transparent background that collects one line of text, and
 * hands the trimmed text to a caller-supplied callback when the user confirms. Cancel closes the
 * dialog; confirm leaves it open, so the callback owner decides when to dismiss.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils

class ApplyServiceDialog(context: Context) : AlertDialog(context) {
    private var mContext: Context = context

    /**
     * Each call inflates a fresh layout and sets it as the view again.
     */
    fun showDialog(listener: ((desc: String) -> Unit)?) {
        val contentView = View.inflate(mContext, R.layout.dialog_apply_service, null)
        setView(contentView)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(),
            R.color.color_00000000))) //去背景
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        val name: EditText = contentView.findViewById(R.id.et_name)
        val btnCancel: Button = contentView.findViewById(R.id.btn_cancel)
        val btnConfirm: Button = contentView.findViewById(R.id.btn_confirm)

        btnCancel.setOnClickListener { dismiss() }
        btnConfirm.setOnClickListener {
            // Trimming means input made only of spaces counts as empty and is rejected.
            val content = name.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入内容")
                return@setOnClickListener
            }
            // With a null listener, a valid entry does nothing.
            listener?.invoke(content)
        }
    }
}
