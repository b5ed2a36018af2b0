/*
 * Confirm-dialog listener that opens the sale order page from an allot detail, using the given
 * allot data.
 */
package com.syvolio.order.allot

import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * @个人用途: 调拨详情页到订单页面的弹窗确定按钮监听事件
 */
class AllotDetailActivityOrderCopyConfirmClosure(
    val activity: AllotDetailActivity,
    val data: AllotOrderData
)
    : BtnMsgOkListener {
    override fun onBtnOkClick() {
        activity.startOrderSalePage(data)
    }

    /**
     * Cancel takes no action.
     */
    override fun onBtnCancelClick() {
    }
}
