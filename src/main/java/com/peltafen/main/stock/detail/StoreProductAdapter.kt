/*
 * Binds each ColorStockDetail to an item_store_product row showing the storage name, total, real
 * and pipeline stock counts, and a color-size label. The isLast flag chooses which of two divider
 * views is shown.
 */
package com.peltafen.main.stock.detail

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail

class StoreProductAdapter : BaseQuickAdapter<ColorStockDetail, BaseViewHolder>(R.layout.item_store_product) {

    /**
     * Counts are shown through plain toString with no formatting. The SKU text joins color and
     * size with an ASCII comma, so color Red and size M show as Red,M.
     */
    override fun convert(holder: BaseViewHolder, bean: ColorStockDetail) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTotal = holder.getView<TextView>(R.id.tv_total)
        val tvEntity = holder.getView<TextView>(R.id.tv_entity)
        val tvOnway = holder.getView<TextView>(R.id.tv_onway)
        val tvSku = holder.getView<TextView>(R.id.tv_sku)
        val line1 = holder.getView<View>(R.id.line1)
        val line = holder.getView<View>(R.id.line)

        tvName.text = bean.storageName
        tvTotal.text = bean.totalStockNum.toString()
        tvEntity.text = bean.realStockNum.toString()
        tvOnway.text = bean.pipelineStockNum.toString()
        tvSku.text = bean.color + "," + bean.size
        // Both branches set both dividers because rows are recycled. Setting only one would let a
        // reused row keep the previous item's divider state.
        if (bean.isLast) {
            line1.visibility = View.VISIBLE
            line.visibility = View.GONE
        } else {
            line1.visibility = View.GONE
            line.visibility = View.VISIBLE
        }


    }
}
