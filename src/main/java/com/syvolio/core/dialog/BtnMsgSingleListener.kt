/*
 * Single-method OK callback, so callers can pass a Kotlin lambda.
 */
package com.syvolio.core.dialog

fun interface BtnMsgSingleListener {
    fun onBtnOkClick()
}
