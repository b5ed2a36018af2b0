/*
 * Confirm-dialog listener whose OK opens the order page for the captured item and position via
 * GdOrderActivity; Cancel does nothing.
 */
package com.syvolio.order.activity

import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.data.OrderDetailBeanNew

class GdOrderActivityInitRecyclerOpenConfirmClosure internal constructor(private val activity: GdOrderActivity,private val itemData: OrderDetailBeanNew, private val position: Int) :BtnMsgOkListener{

    override fun onBtnCancelClick() {

    }

    override fun onBtnOkClick() {
        activity.startOrderPage(itemData,position)
    }

}
