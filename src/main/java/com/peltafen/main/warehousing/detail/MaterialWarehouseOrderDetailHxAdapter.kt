/*
 * Binds one write-off entry per row: the purchase type and number, a balance line, the creation
 * time and the employee name.
 */
package com.peltafen.main.warehousing.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.utils.MpsUtils

class MaterialWarehouseOrderDetailHxAdapter : BaseQuickAdapter<PurchaseWriteOffBean, BaseViewHolder>(
    R.layout.item_warehouse_order_hx_list, null
) {
    override fun convert(baseViewHolder: BaseViewHolder, item: PurchaseWriteOffBean) {

        baseViewHolder.setText(
            R.id.tv_order_no,
            item.purchaseTypeDesc + "：" + item.purchaseNo
        )

        // A null, empty or negative balancePrice gets the unpaid label, and any other value gets
        // the balance label. The amount itself is passed through MpsUtils.abs.
        baseViewHolder.setText(
            R.id.tv_count_money, //结余金额
            (if (item.balancePrice.isNullOrEmpty()||item.balancePrice.toDouble()<0)"未付" else "结余") + "：¥${MpsUtils.abs(item.balancePrice)}"

        )

        baseViewHolder.setText(
            R.id.tv_time, "采购日期：${item.gmtCreate}"
        )
        baseViewHolder.setText(
            R.id.tv_cust,
            "采购员：" + item.employeeName
        )
    }

}
