/*
 * Binds each CustomMonthBean row into item_custom_month, showing the customer name, the total
 * price passed through ConversionUtils.changeValue, and the sale count after a quantity label.
 */
package com.peltafen.main.report.custommonth

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.CustomMonthBean
import com.peltafen.utils.utils.ConversionUtils

class CustomMonthAdapter : BaseQuickAdapter<CustomMonthBean, BaseViewHolder>(R.layout.item_custom_month) {

    override fun convert(holder: BaseViewHolder, bean: CustomMonthBean) {
        with(holder) {
            getView<TextView>(R.id.tv_name).text = bean.customerName
            getView<TextView>(R.id.tv_pirce).text = ConversionUtils.changeValue(bean.totalPrice)
            getView<TextView>(R.id.tv_num).text = "数量：" + bean.saleNum
        }
    }
}
