/*
 * Binds each ExpressDataItem to an item_express row, showing the shipper company and showing the
 * selection mark only for items flagged selected.
 */
package com.syvolio.order.deliver

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.order.R

class ExpressAdapter : BaseQuickAdapter<ExpressDataItem, BaseViewHolder>(R.layout.item_express) {
    override fun convert(holder: BaseViewHolder, bean: ExpressDataItem) {
        holder.getView<TextView>(R.id.tv_name).text = bean.shipperCompany
        // GONE rather than INVISIBLE, so unselected rows keep no space for the mark.
        holder.getView<ImageView>(R.id.iv_select).visibility = if (bean.selected) View.VISIBLE else View.GONE

    }
}
