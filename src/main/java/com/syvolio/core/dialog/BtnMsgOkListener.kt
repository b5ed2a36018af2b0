/*
 * Dialog OK callback; cancel defaults to a no-op, so a lambda fits.
 */
package com.syvolio.core.dialog

fun interface BtnMsgOkListener {
    fun onBtnOkClick()
    fun onBtnCancelClick(){}
}
