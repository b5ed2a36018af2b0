/*
 * A functional interface, so callers may pass a lambda.
 */
package com.peltafen.login.util

/** 输入框内容变化回调：isHasContent 为所有输入框都已填写 */
fun interface EditTextChangeListener {
    fun textChange(isHasContent: Boolean)
}
