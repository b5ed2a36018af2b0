package com.peltafen.main.warehousing.pay

import com.syvolio.core.dialog.BtnMsgOkListener

class MaterialWarehousePayCenterActivityWarehousingSaveClosure4x2(private val activity: MaterialWarehousePayCenterActivity)
    : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.finish()
    }

    override fun onBtnCancelClick() {}
}
