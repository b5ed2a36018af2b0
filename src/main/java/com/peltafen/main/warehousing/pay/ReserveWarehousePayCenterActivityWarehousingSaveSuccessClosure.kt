/*
 * Listener for a two-button ReserveWarehousePayCenterActivity dialog: both buttons finish the
 * activity, and the print button first calls JumpUtil.jumpToMain.
 */
package com.peltafen.main.warehousing.pay

import com.syvolio.core.dialog.BtnWarehouseOkListener
import com.syvolio.core.utils.JumpUtil

class ReserveWarehousePayCenterActivityWarehousingSaveSuccessClosure(private val activity: ReserveWarehousePayCenterActivity) :
    BtnWarehouseOkListener {
    override fun onBtnPrintClick() {
        JumpUtil.jumpToMain()
        activity.finish()
    }

    override fun onBtnCancelClick() {
        //取消
        activity.finish()
    }
}
