/*
 * Shows MaterialStockLogBean entries in item_stock_log rows. It builds its own
 * MaterialStockLogHolder so a display mode can be passed into each holder. Binding is handed to
 * the holder's setData.
 */
package com.peltafen.main.stock.log

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.peltafen.main.warehousing.MaterialStockLogBean

class MaterialStockLogAdapter : BaseQuickAdapter<MaterialStockLogBean, MaterialStockLogHolder>(R.layout.item_stock_log) {
    /**
     * The display mode that is copied into each new holder, where it is compared against
     * StockLogActivity.TYPE_TOTAL.
     */
    private var type = 0
    override fun convert(viewHolder: MaterialStockLogHolder, item: MaterialStockLogBean) {
        viewHolder.setData(item)
    }

    /**
     * The type is read only here, when a holder is created. setType must therefore be called
     * before rows are created, because holders already built keep the mode they were given.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): MaterialStockLogHolder {
        val view = View.inflate(mContext, R.layout.item_stock_log, null)
        val materialStockLogHolder = MaterialStockLogHolder(view)
        materialStockLogHolder.setType(type)
        return materialStockLogHolder
    }

    fun setType(type: Int) {
        this.type = type
    }
}
