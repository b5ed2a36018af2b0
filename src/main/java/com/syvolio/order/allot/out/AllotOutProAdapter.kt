/*
 * Lists products for an outbound transfer and hands each newly created holder the adapter's
 * delivery-quantity change callback.
 */
package com.syvolio.order.allot.out

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class AllotOutProAdapter :
    BaseQuickAdapter<ProductBeanNew, AllotOutProHolder>(R.layout.item_allot_pro) {
    private var listener: (() -> Unit)? = null

    /**
     * Only holders created after this call receive the listener, so it must be set before rows are
     * created.
     */
    fun setDeliverNumChangeCallBack(listener: (() -> Unit)?) {
        this.listener = listener
    }

    override fun convert(holder: AllotOutProHolder, bean: ProductBeanNew) {
        holder.setData(bean)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AllotOutProHolder {
        val holder = AllotOutProHolder(View.inflate(mContext, R.layout.item_allot_pro, null))
        // A null listener is passed through unchanged when none was set.
        holder.setDeliverNumChangeCallBack(listener)
        return holder
    }
}
