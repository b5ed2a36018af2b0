/*
 * Dialog listener whose OK button submits the cut-bed form through the activity. Cancel does
 * nothing.
 */
package com.peltafen.main.cutbed

import com.syvolio.core.dialog.BtnMsgOkListener

class AddCutBedActivityInitListenerSubmitConfirmClosure(private val activity: AddCutBedActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.submit()
    }

    override fun onBtnCancelClick() {

    }

}
