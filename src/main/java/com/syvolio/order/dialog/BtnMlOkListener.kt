/*
 * Callback for an OK button click that passes back one price string.
 */
package com.syvolio.order.dialog

interface BtnMlOkListener {
    fun onBtnOkClick(price: String)
}
