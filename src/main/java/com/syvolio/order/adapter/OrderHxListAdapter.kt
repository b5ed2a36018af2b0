/*
 * Lists write-off orders with a selection checkbox. When isAlreadyHxList is true, the checkbox is
 * hidden and rows are labelled settled. Tapping a row opens the order detail when it has an
 * orderId. Checkbox taps write straight into the item's isChecked, so callers read the selection
 * from the data list.
 */
package com.syvolio.order.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.HxOrderBean
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

class OrderHxListAdapter : BaseQuickAdapter<HxOrderBean, BaseViewHolder>(R.layout.item_hx_order_list, null) {
    var isAlreadyHxList = false


    override fun convert(baseViewHolder: BaseViewHolder, item: HxOrderBean) {
        val box: CheckBox = baseViewHolder.getView(R.id.cb_select)
        box.visibility = if (isAlreadyHxList) View.GONE else View.VISIBLE
        baseViewHolder.setText(R.id.tv_order_no, "${item.getOrderTypeName()}：${item.orderUnclearedNo}")
        baseViewHolder.setText(R.id.tv_time, "订单时间：${item.gmtCreate}")
        baseViewHolder.setText(R.id.tv_cust, "客户：${item.customerName}")
        // A non-negative balance is labelled surplus (结余) and a negative one debt (欠款), both shown
        // with the absolute value. For example, "-30" reads as a debt of 30. An empty price shows
        // just "0".
        val balance = if (MpsUtils.isPriceNotEmpty(item.balancePrice)) {
            "${if (item.balancePrice.toDouble() >= 0) "结余" else "欠款"}：¥${MpsUtils.abs(item.balancePrice)}"
        } else {
            "0"
        }
        baseViewHolder.setText(R.id.tv_count_money, balance)
        // tv_type is only set in the settled mode. Otherwise the layout's own text stays.
        if (isAlreadyHxList) {
            baseViewHolder.setText(R.id.tv_type, "已结清")
        }
        baseViewHolder.itemView.setOnClickListener {
            if (item.orderId.isNullOrEmpty()) return@setOnClickListener
            JumpUtil.jumpOrderDetail(item.orderId)
        }
        box.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            item.isChecked = isChecked
        }


        // Set after the listener is attached. The isPressed guard stops this programmatic change
        // from being treated as a user selection.
        box.isChecked = item.isChecked
    }
}
