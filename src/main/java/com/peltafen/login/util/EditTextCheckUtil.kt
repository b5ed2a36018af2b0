/*
 * Registers itself as the TextWatcher on each given field and recomputes the all-filled flag after
 * every edit.
 */
package com.peltafen.login.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * 监听一组输入框：是否全部有内容交给 listener（调用方据此切换按钮的可点击样式；按钮仍可点，由提交前的校验提示）
 */
class EditTextCheckUtil(button: View, private val listener: EditTextChangeListener) : TextWatcher {
    private var editTexts: Array<out EditText?> = emptyArray()

    fun addAllEditText(vararg editTexts: EditText?) {
        this.editTexts = editTexts
        editTexts.forEach { it?.addTextChangedListener(this) }
        // Reports once right away, so the caller gets the starting state.
        check()
    }

    private fun check() {
        // Null fields count as filled, any character including a space counts as content, and an
        // empty set reports true.
        val isHasContent = editTexts.all { it == null || it.text.toString().isNotEmpty() }
        listener.textChange(isHasContent)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = check()
}
