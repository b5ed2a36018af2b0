/*
 * Shows DeliverOutOfStockBean items as DeliverOutHolder rows, building each holder itself from
 * item_deliver_out and passing the item to the holder's setData.
 */
package com.syvolio.order.deliver.outofstock

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.order.R
import com.syvolio.order.data.DeliverOutOfStockBean

class OrderDeliverOutOfStockAdapter:
    BaseQuickAdapter<DeliverOutOfStockBean, DeliverOutHolder>(R.layout.item_deliver_out) {


    override fun convert(helper: DeliverOutHolder?, item: DeliverOutOfStockBean?) {
        helper?.let { it.setData(item) }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DeliverOutHolder {
        // The layout is inflated without a parent, so DeliverOutHolder sets the row's layout
        // params itself.
        var itemView = View.inflate(mContext, R.layout.item_deliver_out, null)
        return DeliverOutHolder(itemView)
    }

}
