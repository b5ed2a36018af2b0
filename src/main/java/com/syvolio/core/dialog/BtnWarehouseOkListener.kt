/*
 * Print and cancel callbacks; not a fun interface, so implementers define both.
 */
package com.syvolio.core.dialog

interface BtnWarehouseOkListener {
    fun onBtnPrintClick()
    fun onBtnCancelClick()
}
