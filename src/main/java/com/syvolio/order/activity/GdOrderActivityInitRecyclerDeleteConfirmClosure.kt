/*
 * Handles a delete confirmation: OK removes the order item at the stored adapter position via
 * GdOrderActivity, and Cancel does nothing.
 */
package com.syvolio.order.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.data.OrderDetailBeanNew

class GdOrderActivityInitRecyclerDeleteConfirmClosure internal constructor(private val adapter: BaseQuickAdapter<*, *>,private val position: Int,
                            private val activity: GdOrderActivity) :BtnMsgOkListener{

    override fun onBtnOkClick() {
        // The item is looked up only when OK is pressed, so the adapter list must not have shifted
        // since the dialog opened.
        val orderDetailBeanNew = adapter.data[position] as OrderDetailBeanNew
        activity.deleteGdItem(orderDetailBeanNew.id,position,true)

    }

    override fun onBtnCancelClick() {

    }
}
