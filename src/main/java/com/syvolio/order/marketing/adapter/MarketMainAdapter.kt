/*
 * Binds the marketing menu entries to name-and-icon cells. The text colour is chosen by the
 * entry's numeric id, and the icon is a drawable resource id.
 */
package com.syvolio.order.marketing.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.order.R
import com.syvolio.order.marketing.bean.MarketMainBean

class MarketMainAdapter : BaseQuickAdapter<MarketMainBean, BaseViewHolder>(R.layout.item_home_function_order, null) {
    override fun convert(holder: BaseViewHolder, item: MarketMainBean) {

        // Only ids 0, 1 and 2 get the dark text colour, and every other id is drawn in grey.
        if (item.id == 0 || item.id == 1 || item.id == 2) {
            holder.setTextColor(R.id.tv_name, mContext.resources.getColor(R.color.color_333333))
        } else {
            holder.setTextColor(R.id.tv_name, mContext.resources.getColor(R.color.color_999999))
        }

        val ivHead = holder.getView<ImageView>(R.id.iv_pic)
        holder.setText(R.id.tv_name, item.name)
        // img is nullable, and a null value skips setImageResource, so the cell keeps whatever
        // image the view already holds.
        item.img?.let { ivHead.setImageResource(it) }
    }
}
