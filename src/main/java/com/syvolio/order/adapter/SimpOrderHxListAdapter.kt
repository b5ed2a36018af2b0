/*
 * Binds each HxOrderBean into a simple order row showing type name, creation time, clerk and
 * balance, and registers the delete icon for child clicks.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

class SimpOrderHxListAdapter : BaseQuickAdapter<HxOrderBean, BaseViewHolder>(R.layout.item_hx_simp, null) {

    override fun convert(helper: BaseViewHolder, item: HxOrderBean) {
        helper.addOnClickListener(R.id.iv_delete)
        helper.setText(R.id.tv_order_no, item.getOrderTypeName().toString())
        helper.setText(R.id.tv_time, item.gmtCreate.toString())
        helper.setText(R.id.tv_cust, "店员：${item.employeeName}")
        // The price's sign picks the surplus or debt label and MpsUtils.abs supplies the amount
        // shown; a price that MpsUtils treats as empty shows plain 0.
        val money = if (MpsUtils.isPriceNotEmpty(item.balancePrice))
            "${if ((item.balancePrice.toDouble()) >= 0) "结余" else "欠款"}：¥${MpsUtils.abs(item.balancePrice)}" else "0"
        helper.setText(R.id.tv_count_money, money)
    }
}
