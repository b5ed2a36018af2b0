/*
 * Dialog listener whose OK button saves the outbound order through the activity. Cancel does
 * nothing.
 */
package com.peltafen.main.outgoing

import com.syvolio.core.dialog.BtnMsgOkListener

class PayCenterOutActivityInitListenerSettleConfirmClosure internal constructor(private val activity: PayCenterOutActivity) :
    BtnMsgOkListener {

    override fun onBtnOkClick() {
        activity.outboundInStorageOrderSave()
    }

    override fun onBtnCancelClick() {}
}
