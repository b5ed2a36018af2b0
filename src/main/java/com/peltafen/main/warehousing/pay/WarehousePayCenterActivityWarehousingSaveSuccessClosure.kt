/*
 * Single-button dialog listener for WarehousePayCenterActivity: OK finishes the activity and then
 * calls JumpUtil.jumpWarehouseActivity.
 */
package com.peltafen.main.warehousing.pay

import com.syvolio.core.dialog.BtnMsgSingleListener
import com.syvolio.core.utils.JumpUtil

class WarehousePayCenterActivityWarehousingSaveSuccessClosure(private val activity: WarehousePayCenterActivity) : BtnMsgSingleListener {
    override fun onBtnOkClick() {
        // finish() only schedules the close, so the jump on the next line still runs.
        activity.finish()
        JumpUtil.jumpWarehouseActivity()
    }
}
