/*
 * Binds an operation log row with time, content and operator, and hides the order type view that
 * the shared row layout also holds.
 */
package com.syvolio.order.product

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.ProductLogItem
import com.syvolio.order.R

/** 日志列表（商品、订单等操作记录） */
class ProductLogAdapter : BaseQuickAdapter<ProductLogItem, BaseViewHolder>(R.layout.item_order_log, null) {
    override fun convert(holder: BaseViewHolder, item: ProductLogItem) {
        holder.setText(R.id.tv_time, item.operationTime)
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_people, item.operator)
        holder.setGone(R.id.tv_order_type, false)
    }
}
