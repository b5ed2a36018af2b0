/*
 * Shows a simple list of stock log header items, writing each bean's title and description into
 * the two text views of the item_stock_log_top layout.
 */
package com.peltafen.main.stock.log

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.warehousing.StockLogTopBean

class StockLogTopAdapter : BaseQuickAdapter<StockLogTopBean, BaseViewHolder>(R.layout.item_stock_log_top){

    override fun convert(holder: BaseViewHolder, bean: StockLogTopBean) {
        holder.setText(R.id.tv_title, bean.title)
        holder.setText(R.id.tv_desc, bean.desc)
    }
}
