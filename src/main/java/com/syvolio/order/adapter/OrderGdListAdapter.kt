/*
 * Renders a compact order summary row: time, customer, employee, receivable amount, sale and
 * refund counts, and an optional write-off line. Every emptiness check, absolute value and amount
 * formatting goes through MpsUtils.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.core.data.OrderDetailBeanNew

class OrderGdListAdapter : BaseQuickAdapter<OrderDetailBeanNew, BaseViewHolder>(R.layout.item_simple_order_list, null) {
    override fun convert(baseViewHolder: BaseViewHolder, item: OrderDetailBeanNew) {
        baseViewHolder.setText(R.id.tv_time, "订单时间：${item.gmtCreate}")
        baseViewHolder.setText(R.id.tv_type, "客户：${item.customerName}")
        baseViewHolder.setText(R.id.tv_user, "店员：${item.employeeName}")
        baseViewHolder.setText(R.id.tv_money, MpsUtils.changeValue(item.receivableAmount))

        // Each count is added only when isPriceNotEmpty accepts it. If neither is added, the row
        // shows just the prefix.
        var count = "共："
        if (MpsUtils.isPriceNotEmpty(item.saleNum)) {
            count += "销${item.saleNum}件 "
        }
        if (MpsUtils.isPriceNotEmpty(item.refundNum)) {
            count += "退${item.refundNum}件"
        }
        baseViewHolder.setText(R.id.tv_count, count)
        if (MpsUtils.isPriceNotEmpty(item.cancelAmount)) {
            val balance = MpsUtils.abs(item.cancelAmount)
            // The sign of cancelAmount picks the label, and the absolute value is shown. For
            // example, "-12.5" reads as repayment (还款) and a positive value as deduction (抵扣).
            val balanceValue = if (MpsUtils.toDouble(item.cancelAmount) >= 0) "抵扣：${balance}元" else "还款：${balance}元"
            baseViewHolder.setText(R.id.tv_hx_money, balanceValue)
            baseViewHolder.setGone(R.id.tv_hx_money, true)
        } else {
            // Hidden explicitly because rows are recycled, and a previous item may have made this
            // view visible.
            baseViewHolder.setGone(R.id.tv_hx_money, false)

        }
    }

}
