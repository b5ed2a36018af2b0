/*
 * Binds each reserve-warehouse order record to a list row that shows its order number, creation
 * time, supplier, received and unreceived counts and ordered quantity, with a checkbox whose state
 * is stored back on the record so the selection survives row recycling.
 */
package com.peltafen.main.warehousing.reserve

import android.text.Html
import android.widget.CheckBox
import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.WarehouseReserveChoseData
import com.syvolio.core.utils.HtmlUtils

class ChoseReserveWarehouseOrderAdapter(var listener: (() -> Unit)?) :
    BaseQuickAdapter<WarehouseReserveChoseData, BaseViewHolder>(
        R.layout.item_chose_reserve_warehouse_order,
        null
    ) {
    override fun convert(baseViewHolder: BaseViewHolder, item: WarehouseReserveChoseData) {
        val cbSelect = baseViewHolder.getView<CheckBox>(R.id.cb_select)
        baseViewHolder.setText(R.id.tv_order_no, "单号：" + item.orderNo)
            .setText(R.id.tv_time, item.gmtCreate.toString())
            .setText(R.id.tv_supplier, "供应商：" + item.supplier)
            .setText(
                R.id.tv_already,
                Html.fromHtml("已入数量：" + HtmlUtils.formatPrimary(item.realPurchaseNum))
            )
            .setText(
                R.id.tv_notenter,
                Html.fromHtml("未入数量：" + HtmlUtils.formatPrimary(item.unPurchaseNum))
            )
            .setText(R.id.tv_order_num, "订单：" + item.num + "件")
        // The isPressed check ignores changes made in code, such as setChecked below on a recycled
        // row, so only a user's touch updates the item or fires the listener.
        cbSelect.setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            if (compoundButton!!.isPressed) {
                if (!isChecked) {
                    // The optional callback runs only when a user unchecks a row.
                    listener?.invoke()
                }
                item.isChecked = isChecked
            }
        }
        // A null isChecked shows as unchecked.
        cbSelect.setChecked(item.isChecked ?: false)
    }
}
