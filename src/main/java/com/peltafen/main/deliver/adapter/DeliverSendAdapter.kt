/*
 * Binds DeliverOrderBean to item_deliver_send rows for shipped orders. Unlike the order list, it
 * shows deliverNo and deliverGmtCreate, names creatorName as the sender and gives one num count.
 * No status colouring is applied.
 */
package com.peltafen.main.deliver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.deliver.bean.DeliverOrderBean

class DeliverSendAdapter :
    BaseQuickAdapter<DeliverOrderBean, BaseViewHolder>(R.layout.item_deliver_send) {
    override fun convert(helper: BaseViewHolder, item: DeliverOrderBean) {
        helper.setText(R.id.tv_single_number, "发货单号：${item.deliverNo}")
        helper.setText(R.id.tv_time, item.deliverGmtCreate)
        helper.setText(R.id.tv_customer, "客户：${item.customerName}")
        helper.setText(R.id.tv_shop, "店铺：${item.storeName}")
        helper.setText(R.id.tv_clerk, "店员：${item.employeeName}")
        helper.setText(R.id.tv_send_person, item.creatorName)
        // Only the total num is shown here, not separate delivered and undelivered counts.
        helper.setText(R.id.tv_send_num, item.num.toString())
    }
}
