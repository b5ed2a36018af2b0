/*
 * Read-only SKU rows for the allot detail page that show color and size, the applied and real
 * counts, and a checkbox. A press on the checkbox writes its state into item.isChecked.
 */
package com.syvolio.order.allot

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.order.R

/**
 * @个人用途: 调拨详情页面的子adapter
 */
class AllotDetailChildItemAdapter : BaseQuickAdapter<ProductSkuAos, BaseViewHolder>(R.layout.item_allot_detail_child) {

    override fun convert(viewHolder: BaseViewHolder, item: ProductSkuAos) {
        viewHolder.setText(R.id.tv_size, item.color + "," + item.size)
        viewHolder.setText(R.id.tv_apply, item.applyNum.toString())
        viewHolder.setText(R.id.tv_out, item.realNum.toString())
        val cb = viewHolder.getView<CheckBox>(R.id.cb_select)
        cb.setOnCheckedChangeListener { compoundButton, b ->
            if (!compoundButton.isPressed) return@setOnCheckedChangeListener
            item.isChecked = b
        }
        cb.isChecked = item.isChecked
    }
}
