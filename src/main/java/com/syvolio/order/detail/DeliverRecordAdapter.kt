/*
 * Binds a list of OrderDeliverDetailBean delivery records to a RecyclerView: each row is inflated
 * from item_deliver_record into a DeliverRecordHolder, and convert hands the bean to that holder's
 * setData.
 */
package com.syvolio.order.detail

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.order.R
import com.syvolio.core.data.OrderDeliverDetailBean

class DeliverRecordAdapter : BaseQuickAdapter<OrderDeliverDetailBean, DeliverRecordHolder>(R.layout.item_deliver_record) {
    override fun convert(holder: DeliverRecordHolder, bean: OrderDeliverDetailBean) {
        holder.setData(bean)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DeliverRecordHolder {
        val view = View.inflate(mContext,R.layout.item_deliver_record,null)
        return DeliverRecordHolder(view)
    }
}
