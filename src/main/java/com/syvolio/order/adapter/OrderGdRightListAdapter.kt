/*
 * Section adapter for a drawer of filter options. Header items render a title with the arrow
 * hidden. Other items render a checkbox bound to the item's checked flag, and clicks enforce
 * single selection within a dataType unless the item allows multiple.
 */
package com.syvolio.order.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.OrderDrawerBean
import com.syvolio.order.R

class OrderGdRightListAdapter : BaseSectionQuickAdapter<OrderDrawerBean, BaseViewHolder>(R.layout.item_order_drawer_checkbox, R.layout.item_order_drawer_title, null) {
    override fun convertHead(helper: BaseViewHolder, item: OrderDrawerBean) {
        helper.setText(R.id.tv_title, item.header)
        helper.setGone(R.id.iv_arrow, false)//头部图片不显示
    }

    override fun convert(baseViewHolder: BaseViewHolder, item: OrderDrawerBean) {
        val cbSelect = baseViewHolder.getView<CheckBox>(R.id.cb_select)
        cbSelect.text = item.t.name
        cbSelect.isChecked = item.isChecked
        cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                //单选时取消同类型的其他选项
                data.forEach {
                    // For single-select groups, every item with the clicked item's dataType is
                    // cleared before the new state is applied. notifyDataSetChanged then redraws
                    // them all.
                    if (it.dataType == item.dataType && !item.needMultiple) {
                        it.isChecked = false
                    }
                }
                item.isChecked = isChecked
                notifyDataSetChanged()
            }
        }
        cbSelect.tag = item


    }

}
