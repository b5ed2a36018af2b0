/*
 * Confirming the dialog finishes the held PayCenterActivity.
 */
package com.syvolio.order.activity

import com.syvolio.core.dialog.BtnMsgOkListener

class PayCenterActivityOrderSaveLowStockClosure(private val activity: PayCenterActivity) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.finish()
    }

    /**
     * Cancelling leaves the activity open.
     */
    override fun onBtnCancelClick() {
    }
}
