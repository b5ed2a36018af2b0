/*
 * Binds each staff performance record to an item_performance row, showing the employee name, the
 * sale count, and the formatted sale amount and profit.
 */
package com.peltafen.main.report.staffperformance

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.StaffPerformBean
import com.peltafen.utils.utils.ConversionUtils

class StaffPerformAdapter : BaseQuickAdapter<StaffPerformBean, BaseViewHolder>(R.layout.item_performance) {

    override fun convert(holder: BaseViewHolder, bean: StaffPerformBean) {
        holder.getView<TextView>(R.id.tv_title).text = bean.employeeName
        // The count is shown through toString, while the two amounts are formatted by
        // ConversionUtils.changeValue.
        holder.getView<TextView>(R.id.tv_sale).text=bean.saleNum.toString()
        holder.getView<TextView>(R.id.tv_price).text=ConversionUtils.changeValue(bean.saleAmount)
        holder.getView<TextView>(R.id.tv_profit).text = ConversionUtils.changeValue(bean.profit)
    }
}
