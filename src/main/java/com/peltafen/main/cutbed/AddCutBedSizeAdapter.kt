/*
 * Draws one size row of a color group: the size name, the cut count and the package number. The
 * subtotal row is shown in bold with "- -" in place of a package. The delete icon and the bottom
 * divider are shown or hidden per row, based on the row's fields, type and the row's position.
 */
package com.peltafen.main.cutbed

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.OrderCutBedDetailList

class AddCutBedSizeAdapter(var type: Int = 0) : BaseQuickAdapter<OrderCutBedDetailList, BaseViewHolder>(R.layout.item_cut_bed_size) {

    override fun convert(helper: BaseViewHolder, item: OrderCutBedDetailList) {
        val tvSizeName = helper.getView<TextView>(R.id.tv_size_name)
        val tvCutNum = helper.getView<TextView>(R.id.tv_cut_num)
        helper.setText(R.id.tv_size_name, item.size)
        helper.setText(R.id.tv_cut_num, item.cutBedNum)
        helper.setText(R.id.tv_package_name, item.packageNumber)

        // Both branches set the typeface because a recycled view may still carry the bold style
        // from a subtotal row.
        if (item.size == "小计:") {
            helper.setText(R.id.tv_package_name, "- -")
            tvSizeName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvCutNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tvSizeName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvCutNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        helper.addOnClickListener(R.id.iv_delete)
        // The delete icon shows only for rows with an empty id that are not scan-reported, are not
        // the subtotal and are not shown in type 1.
        if (item.scanReport == "1" || item.size == "小计:" || type == 1) {
            helper.setGone(R.id.iv_delete, false)
        } else {
            if (item.id.isNullOrEmpty()) {
                helper.setGone(R.id.iv_delete, true)
            } else {
                helper.setGone(R.id.iv_delete, false)
            }
        }

        // Positions count the header added by the outer adapter. With three rows, the last sits at
        // position 3, which equals data.size, so its divider is hidden.
        if (helper.adapterPosition == data.size) {
            helper.setGone(R.id.view_line, false)
        } else {
            helper.setGone(R.id.view_line, true)
        }
    }

}
