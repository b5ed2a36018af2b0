/*
 * Dialog listener whose OK button calls the receipt detail activity's order cancel request. Cancel
 * does nothing.
 */
package com.peltafen.main.outgoing

import com.syvolio.core.dialog.BtnMsgOkListener

class OutReceiptDetailActivityInitListenerVoidConfirmClosure(private val activity: OutReceiptDetailActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.outboundInStorageOrderCancel()
    }

    override fun onBtnCancelClick() {
    }
}
