package com.peltafen.main.outgoing

import com.syvolio.core.dialog.BtnMsgOkListener

class PayCenterOutActivityInitListenerClosure5x1 internal constructor(private val activity: PayCenterOutActivity) :
    BtnMsgOkListener {

    override fun onBtnOkClick() {
        activity.outboundInStorageOrderSave()
    }

    override fun onBtnCancelClick() {}
}
