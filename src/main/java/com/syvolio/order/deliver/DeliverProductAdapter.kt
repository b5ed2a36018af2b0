/*
 * Adapter for deliverable products, one DeliverProductHolder per row, filled by the holder's
 * setData. The quantity-change callback is copied into each holder when that holder is created. It
 * must therefore be registered before rows are built, or existing holders keep the old value.
 */
package com.syvolio.order.deliver

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class DeliverProductAdapter :
    BaseQuickAdapter<ProductBeanNew, DeliverProductHolder>(R.layout.item_deliver_pro) {

    private var listener: (() -> Unit)? = null
    fun setDeliverNumChangeCallBack(listener: (() -> Unit)?) {
        this.listener = listener
    }

    /**
     * Inflating with a null parent means the root layout params of item_deliver_pro are not
     * applied.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DeliverProductHolder {
        return DeliverProductHolder(View.inflate(mContext, R.layout.item_deliver_pro, null))
            .also { it.setDeliverNumChangeCallBack(listener) }
    }

    override fun convert(helper: DeliverProductHolder?, item: ProductBeanNew?) {
        // A null holder skips binding, while a null item is passed straight to setData.
        helper?.setData(item)
    }
}
