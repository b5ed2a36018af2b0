/*
 * Dialog callbacks with default bodies; onBtnClick sends true to submit and false to cancel.
 */
package com.peltafen.view.view.dialog

interface BtnProdTipsListener {

    fun onBtnClick(together: Boolean) {
        if (together) onSubmitClick() else onCancelClick()
    }

    fun onDismiss() {}

    fun onSubmitClick() {}

    fun onCancelClick() {}
}
