/*
 * Input dialog for a single name. showDialog inflates the layout, applies the filters from
 * inputFilters, pre-fills content and puts the cursor at its end. Confirm trims the text; if the
 * result is empty, it toasts the hint and stays open, otherwise it dismisses and hands the name to
 * the callback. setContent and setHint take effect only if called before showDialog, although
 * setHint also updates a field that is already shown.
 */
package com.peltafen.main.view

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.main.R
import com.peltafen.res.EditFilterUtils
import com.peltafen.utils.utils.ToastUtils

/**
 * 新增/编辑名称(分类、颜色、尺码、结算方式...)的输入框弹窗, 确定时把输入的名称交给回调。
 * maxLength: 名称最多可输入的字数; 名称中不能输入特殊符号(可输入的见 AddManagerSpecialDialog)。
 */
open class AddManagerDialog(context: Context) : AlertDialog(context) {
    /** 输入框初始内容(编辑时为原名称) */
    var content: String? = null
    /**
     * Exposed to Java as putContent, so it does not clash with the setter generated for the
     * content property.
     */
    @JvmName("putContent") fun setContent(content: String?) { this.content = content }
    private var hint: String? = null
    private var etName: EditText? = null

    fun setHint(hint: String) {
        this.hint = hint
        etName?.hint = hint
    }

    /**
     * Subclasses override this to change the character filter, and should keep the LengthFilter so
     * maxLength still applies.
     */
    protected open fun inputFilters(maxLength: Int): Array<InputFilter> =
        arrayOf(EditFilterUtils.setEditTextInhibitInputSpeChats(), InputFilter.LengthFilter(maxLength))

    fun showDialog(maxLength: Int = 10, title: String, callback: (String) -> Unit) {
        val view = View.inflate(context, R.layout.dialog_add_manager, null)
        setView(view)
        view.findViewById<TextView>(R.id.tv_title).text = title
        val et = view.findViewById<EditText>(R.id.et_name)
        etName = et
        et.filters = inputFilters(maxLength)
        et.hint = hint ?: "请输入名称"
        et.setText(content)
        et.setSelection(et.text.length)
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val name = et.text.toString().trim()
            if (name.isEmpty()) {
                // The prompt is the field's hint, either the custom one or the default text.
                ToastUtils.showToast(et.hint?.toString())
                return@setOnClickListener
            }
            dismiss()
            callback(name)
        }
        show()
    }
}
