/*
 * Binds HxOrderBean items to rows inflated from item_orderdetail_foot, each wrapped in an
 * OrderVerifyHolder that convert fills through setData; the adapter starts with no data and is
 * marked deprecated.
 */
package com.syvolio.order.detail

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.data.HxOrderBean
import com.syvolio.order.R

@Deprecated("废弃")
class OrderDetailFootAdapter : BaseQuickAdapter<HxOrderBean, OrderVerifyHolder>(R.layout.item_orderdetail_foot,null){
    override fun convert(helper: OrderVerifyHolder, item: HxOrderBean) {
        helper.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): OrderVerifyHolder {
        val view = View.inflate(mContext,R.layout.item_orderdetail_foot,null)
        return OrderVerifyHolder(view)
    }

}
