/*
 * Shows one selectable color chip per PendStockResponseDTO, with its selected state taken from
 * isSelect, plus a count badge.
 */
package com.peltafen.main.outgoing

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockResponseDTO

class SectionColorAdapter : BaseQuickAdapter<PendStockResponseDTO, BaseViewHolder>(R.layout.item_color) {

    override fun convert(helper: BaseViewHolder, item: PendStockResponseDTO) {
        val colorTxt = helper.getView<TextView>(R.id.tv_color)
        val tvColorNum = helper.getView<TextView>(R.id.tv_color_num)
        colorTxt.isSelected = item.isSelect
        colorTxt.text = item.colour
        // The badge is hidden when theInStorageNum is null or MpsUtils.toInt gives 0. Otherwise
        // the raw string is shown as it is, so "3" displays as 3.
        if (item.theInStorageNum == null || (MpsUtils.toInt(item.theInStorageNum)) == 0) {
            tvColorNum.visibility = View.GONE
        } else {
            tvColorNum.visibility = View.VISIBLE
            tvColorNum.text = item.theInStorageNum
        }
    }
}
