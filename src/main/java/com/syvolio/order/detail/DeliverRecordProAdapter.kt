/*
 * Binds the products of one delivery record, as ProductBeanNew items, to the nested list inside a
 * delivery-record row; each row is inflated from item_product_deliver_record into a
 * DeliverRecordProHolder, which convert fills through setData.
 */
package com.syvolio.order.detail

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class DeliverRecordProAdapter : BaseQuickAdapter<ProductBeanNew, DeliverRecordProHolder>(R.layout.item_product_deliver_record) {
    override fun convert(holder: DeliverRecordProHolder, bean: ProductBeanNew) {
        holder.setData(bean)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): DeliverRecordProHolder {
        val view = View.inflate(mContext,R.layout.item_product_deliver_record,null)
        return DeliverRecordProHolder(view)
    }
}
