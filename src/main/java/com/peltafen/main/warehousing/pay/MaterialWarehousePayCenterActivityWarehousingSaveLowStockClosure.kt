/*
 * Listener for a MaterialWarehousePayCenterActivity message dialog: OK finishes the activity, and
 * cancel does nothing, so the screen stays open.
 */
package com.peltafen.main.warehousing.pay

import com.syvolio.core.dialog.BtnMsgOkListener

class MaterialWarehousePayCenterActivityWarehousingSaveLowStockClosure(private val activity: MaterialWarehousePayCenterActivity)
    : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.finish()
    }

    override fun onBtnCancelClick() {}
}
