/*
 * Shows StockLogBean items as item_stock_log rows and passes a stored type to each StockLogHolder
 * when it is created.
 */
package com.peltafen.main.stock.log

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.peltafen.main.warehousing.StockLogBean

class StockLogAdapter : BaseQuickAdapter<StockLogBean, StockLogHolder>(R.layout.item_stock_log) {
    /**
     * Stays 0 until setType is called.
     */
    private var type = 0
    override fun convert(viewHolder: StockLogHolder, item: StockLogBean) {
        viewHolder.setData(item)
    }

    /**
     * Type is read only here, so call setType before rows are built, because holders that already
     * exist keep the earlier value.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): StockLogHolder {
        val view = View.inflate(mContext, R.layout.item_stock_log, null)
        val viewHolder = StockLogHolder(view)
        viewHolder.setType(type)
        return viewHolder
    }

    fun setType(type: Int) {
        this.type = type
    }
}
