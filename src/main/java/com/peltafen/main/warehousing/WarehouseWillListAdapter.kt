/*
 * Fills each row of a warehouse order list with supplier, creation time, item count and a total
 * price that stays masked unless cost price is in the sensitive list.
 */
package com.peltafen.main.warehousing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.WarehouseOrderData
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

class WarehouseWillListAdapter : BaseQuickAdapter<WarehouseOrderData, BaseViewHolder>(
    R.layout.item_warehouse_will_list, null
) {

    override fun convert(baseViewHolder: BaseViewHolder, item: WarehouseOrderData) {
        // Registering this child click lets a listener set on the adapter react to taps on the
        // row's tv_warehouse view.
        baseViewHolder.addOnClickListener(R.id.tv_warehouse)
        baseViewHolder.setText(R.id.tv_supplier, "供应商：${item.supplier}")
        baseViewHolder.setText(R.id.tv_order_time, "订单时间：${item.gmtCreate}")
        baseViewHolder.setText(R.id.tv_count, "商品数量：${item.totalNum}")
        val totalPrice = if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
            // Only this branch reads totalPrice, formatted through MpsUtils.changeValue.
            MpsUtils.changeValue(item.totalPrice)
        } else {
            "***"
        }
        baseViewHolder.setText(R.id.tv_count_money, "商品金额：$totalPrice")
    }

}
