/*
 * Lists ProductBeanNew items through a custom DeliverRecordProHolder instead of the library's
 * default holder. isShowSale is passed into each holder, which decides whether the sale count row
 * appears, and convert hands the bean to the holder's setData.
 */
package com.peltafen.main.deliver.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.syvolio.core.data.ProductBeanNew

class DeliverRecordProAdapter(var isShowSale: Boolean = true) : BaseQuickAdapter<ProductBeanNew, DeliverRecordProHolder>(
        R.layout.item_product_deliver_record_main) {
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DeliverRecordProHolder {
        // The row is inflated with a null parent, so the layout parameters of the XML root are not
        // applied.
        return DeliverRecordProHolder(isShowSale,View.inflate(mContext, R.layout.item_product_deliver_record_main, null))
    }
    override fun convert(deliverProHolder: DeliverRecordProHolder, bean: ProductBeanNew) {
        deliverProHolder.setData(bean)

    }



}
