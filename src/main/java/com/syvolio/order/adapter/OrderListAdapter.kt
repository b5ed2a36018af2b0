/*
 * Order list adapter whose row layout is supplied by the caller. Only the order number and
 * customer views are filled, so that layout must contain both ids.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.order.R
import com.syvolio.core.data.OrderDetailBeanNew

class OrderListAdapter(
    layoutResId: Int
) : BaseQuickAdapter<OrderDetailBeanNew, BaseViewHolder>(layoutResId, null) {

    override fun convert(baseViewHolder: BaseViewHolder, item: OrderDetailBeanNew) {
        baseViewHolder.setText(R.id.tv_order_no, "订单号：${item.orderNo}")
        val orderType = item.orderType
        baseViewHolder.setText(R.id.tv_custName, "客户：${item.customerName}")
    }
}
