/*
 * Binds each StockDetailBean to an item_storehouse row showing the storage name, total, real and
 * pipeline stock, and the sale count.
 */
package com.peltafen.main.stock.detail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.StockDetailBean

class StorehouseAdapter : BaseQuickAdapter<StockDetailBean, BaseViewHolder>(R.layout.item_storehouse) {

    /**
     * Has the same columns as StoreSizeAdapter, but the first column holds the storage name
     * instead of a size. There is no divider or selection state, so each row depends only on its
     * own bean.
     */
    override fun convert(holder: BaseViewHolder, bean: StockDetailBean) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTotal = holder.getView<TextView>(R.id.tv_total)
        val tvEntity = holder.getView<TextView>(R.id.tv_entity)
        val tvOnway = holder.getView<TextView>(R.id.tv_onway)
        val tvRealSale = holder.getView<TextView>(R.id.tv_real_sale)

        tvName.text = bean.storageName
        tvTotal.text = bean.totalStockNum.toString()
        tvEntity.text = bean.realStockNum.toString()
        tvOnway.text = bean.pipelineStockNum.toString()
        tvRealSale.text = bean.saleNum.toString()


    }
}
