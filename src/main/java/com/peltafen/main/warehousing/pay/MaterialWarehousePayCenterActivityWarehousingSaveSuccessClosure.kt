/*
 * Listener for a two-button MaterialWarehousePayCenterActivity dialog: both buttons finish the
 * activity, and the print button first calls JumpUtil.jumpToMain.
 */
package com.peltafen.main.warehousing.pay

import com.syvolio.core.dialog.BtnWarehouseOkListener
import com.syvolio.core.utils.JumpUtil

class MaterialWarehousePayCenterActivityWarehousingSaveSuccessClosure(private val activity: MaterialWarehousePayCenterActivity) :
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
