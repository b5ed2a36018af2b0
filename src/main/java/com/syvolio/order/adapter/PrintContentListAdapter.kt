/*
 * Shows print content options as checkboxes; a user tap stores the new state in item.isCheck and
 * refreshes the list.
 */
package com.syvolio.order.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.PrintContentData
import com.syvolio.order.R

/**
 * desc： 打印设置内容
 */
class PrintContentListAdapter : BaseQuickAdapter<PrintContentData, BaseViewHolder>(R.layout.item_print_value) {

    override fun convert(baseViewHolder: BaseViewHolder, item: PrintContentData) {
        val cbSelect = baseViewHolder.getView<CheckBox>(R.id.cb_select)
        cbSelect.text = item.name
        cbSelect.isChecked = item.isCheck
        // Only pressed changes count, so the isChecked set above on a recycled view cannot write
        // into the previous item.
        cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                item.isCheck = isChecked
                notifyDataSetChanged()
            }
        }
    }

}
