/*
 * Callback fired by a button click that hands back one text string.
 */
package com.syvolio.order.dialog

interface BtnStringListener {
    fun onBtnClick(text: String)
}
