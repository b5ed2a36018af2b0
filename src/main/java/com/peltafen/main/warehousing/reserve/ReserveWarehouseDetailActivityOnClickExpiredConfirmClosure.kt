/*
 * Confirm listener for a ReserveWarehouseDetailActivity dialog: OK hands the order data from the
 * constructor to startOrderSalePage, and cancel does nothing.
 */
package com.peltafen.main.warehousing.reserve

import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.dialog.BtnMsgOkListener

class ReserveWarehouseDetailActivityOnClickExpiredConfirmClosure internal constructor(private val activity: ReserveWarehouseDetailActivity, private val data: WarehouseOrderData) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.startOrderSalePage(data)
    }

    override fun onBtnCancelClick() {}

}
