/*
 * Binds one size entry of the package list, copying the entry's isSelect onto the row and both
 * text views, and showing the size with its package count and total pieces.
 */
package com.peltafen.main.cutbed

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.OrderCutBedDetailList
import com.syvolio.core.utils.MpsUtils

class CutPackageAdapter :
    BaseQuickAdapter<OrderCutBedDetailList, BaseViewHolder>(R.layout.item_cut_package) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OrderCutBedDetailList) {
        val ll_body = helper.getView<LinearLayout>(R.id.ll_body)
        val tv_color = helper.getView<TextView>(R.id.tv_color)
        val tv_page = helper.getView<TextView>(R.id.tv_page)
        ll_body.isSelected = item.isSelect
        tv_color.isSelected = item.isSelect
        tv_page.isSelected = item.isSelect
        tv_color.text = item.size
        // Counts packs and sums their num through MpsUtils.toInt; for example, three packs of 40
        // show as "3包120件".
        tv_page.text =  "${item.packs.size}包" +
            "${item.packs.sumOf {
                MpsUtils.toInt(it.num)
            }}件"
    }
}
