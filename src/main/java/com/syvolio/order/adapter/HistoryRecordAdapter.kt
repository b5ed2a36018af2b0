/*
 * Fills each history record row with its creation time, store name, unit price and quantity. The
 * numbers go through toString, so no rounding or currency formatting is applied.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.order.R
import com.syvolio.order.data.HistoryRecordBean

class HistoryRecordAdapter : BaseQuickAdapter<HistoryRecordBean, BaseViewHolder>(R.layout.item_history_record, null) {
    override fun convert(holder: BaseViewHolder, item: HistoryRecordBean) {
        holder.setText(R.id.tv_time, item.gmtCreate)
        holder.setText(R.id.tv_shop_name, item.storeName)
        holder.setText(R.id.tv_price, item.unitPrice.toString())
        holder.setText(R.id.tv_num, item.num.toString())
    }

}
