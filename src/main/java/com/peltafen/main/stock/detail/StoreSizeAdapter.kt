/*
 * Binds each ColorStockDetail to an item_store_size row that leads with the size, then shows
 * total, real and pipeline stock and the sale count.
 */
package com.peltafen.main.stock.detail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail

class StoreSizeAdapter : BaseQuickAdapter<ColorStockDetail, BaseViewHolder>(R.layout.item_store_size) {

    /**
     * Unlike StoreProductAdapter, this reads saleNum and ignores storageName, color and isLast, so
     * rows have no divider switching. Every count is shown via plain toString.
     */
    override fun convert(holder: BaseViewHolder, bean: ColorStockDetail) {

        val tvSize = holder.getView<TextView>(R.id.tv_size)
        val tvTotal = holder.getView<TextView>(R.id.tv_total)
        val tvEntity = holder.getView<TextView>(R.id.tv_entity)
        val tvOnway = holder.getView<TextView>(R.id.tv_onway)
        val tvRealSale = holder.getView<TextView>(R.id.tv_real_sale)

        tvSize.text = bean.size
        tvTotal.text = bean.totalStockNum.toString()
        tvEntity.text = bean.realStockNum.toString()
        tvOnway.text = bean.pipelineStockNum.toString()
        tvRealSale.text = bean.saleNum.toString()

    }
}
