/*
 * Listener for a WarehousePayCenterActivity message dialog: OK finishes the activity, and cancel
 * does nothing, so the screen stays open.
 */
package com.peltafen.main.warehousing.pay

import com.syvolio.core.dialog.BtnMsgOkListener

class WarehousePayCenterActivityWarehousingSaveLowStockClosure(private val activity: WarehousePayCenterActivity) :
    BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.finish()
    }

    override fun onBtnCancelClick() {
    }
}
