package com.peltafen.main.outgoing

import com.syvolio.core.dialog.BtnMsgOkListener

class OutReceiptDetailActivityInitListenerClosure2x1(private val activity: OutReceiptDetailActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.outboundInStorageOrderCancel()
    }

    override fun onBtnCancelClick() {
    }
}
