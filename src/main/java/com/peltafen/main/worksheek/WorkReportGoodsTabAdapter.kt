/*
 * Renders a list of strings as tabs and marks as selected the one that equals checkedText.
 */
package com.peltafen.main.worksheek

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R

/**
 * 报工商品
 */
class WorkReportGoodsTabAdapter(var checkedText: String = "") :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_work_report_tab) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val tvColor = helper.getView<TextView>(R.id.tv_color)
        // Selection is worked out only when a row binds, so changing checkedText needs a rebind
        // before it shows.
        tvColor.setSelected(item==checkedText)
        tvColor.setText(item)
    }
}
