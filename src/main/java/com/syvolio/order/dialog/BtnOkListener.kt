/*
 * Callback for an OK button click that passes back two price strings.
 */
package com.syvolio.order.dialog

interface BtnOkListener {
    fun onBtnOkClick(otherPrice: String, freePrice: String)
}
