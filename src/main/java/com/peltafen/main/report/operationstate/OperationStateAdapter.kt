/*
 * Fills one item_performance row per OperatoinStateBean with the date label, the sale count as
 * plain text, and the sale amount and profit, each passed through ConversionUtils.changeValue.
 */
package com.peltafen.main.report.operationstate

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.OperatoinStateBean
import com.peltafen.utils.utils.ConversionUtils

class OperationStateAdapter : BaseQuickAdapter<OperatoinStateBean, BaseViewHolder>(R.layout.item_performance) {

    override fun convert(holder: BaseViewHolder, bean: OperatoinStateBean) {
        with(holder) {
            getView<TextView>(R.id.tv_title).text = bean.dateName
            // The count is only turned into text, unlike the two amounts below, which go through
            // changeValue.
            getView<TextView>(R.id.tv_sale).text = bean.saleNum.toString()
            getView<TextView>(R.id.tv_price).text = ConversionUtils.changeValue(bean.saleAmount)
            getView<TextView>(R.id.tv_profit).text = ConversionUtils.changeValue(bean.profit)
        }
    }
}
