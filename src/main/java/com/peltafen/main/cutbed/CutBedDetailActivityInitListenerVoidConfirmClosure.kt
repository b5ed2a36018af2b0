/*
 * Dialog listener whose OK button calls the detail activity's order cancel request. Cancel leaves
 * everything unchanged.
 */
package com.peltafen.main.cutbed

import com.syvolio.core.dialog.BtnMsgOkListener

class CutBedDetailActivityInitListenerVoidConfirmClosure(private val activity: CutBedDetailActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.outboundInStorageOrderCancel()
    }

    override fun onBtnCancelClick() {

    }

}
