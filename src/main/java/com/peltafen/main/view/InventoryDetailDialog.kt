/*
 * Fills a full-window, cancelable dialog with read-only details of one InventoryManagerBean.
 * showDialog inflates the layout, attaches it, sizes the window and shows the dialog. It then
 * binds each bean field to its view and wires the close button. The rows for the terminator and
 * the end time collapse when those values are blank, and the status label's text and colors follow
 * the record's numeric status.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.InventoryManagerBean

class InventoryDetailDialog(context: Context) : AlertDialog(context) {

    private val mContext = context

    fun showDialog(bean: InventoryManagerBean) {
        val view = View.inflate(mContext, R.layout.dialog_inventory_detail, null)
        setView(view)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_00000000
                )
            )
        )
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the dialog window fills the screen in both
        // directions.
        window?.setLayout(-1, -1)
        show()
        // Views are looked up on the inflated view itself, so these lookups work no matter when
        // the dialog installs its content.
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvStatus = view.findViewById<TextView>(R.id.tv_status)
        val tvCreator = view.findViewById<TextView>(R.id.tv_creator)
        val tvEndPerson = view.findViewById<TextView>(R.id.tv_end_person)
        val tvNum = view.findViewById<TextView>(R.id.tv_num)
        val tvCode = view.findViewById<TextView>(R.id.tv_code)
        val tvStartTime = view.findViewById<TextView>(R.id.tv_start_time)
        val tvEndTime = view.findViewById<TextView>(R.id.tv_end_time)
        val tvClose = view.findViewById<TextView>(R.id.tv_close)
        val llEndPerson = view.findViewById<LinearLayout>(R.id.ll_end_person)
        val llEndTime = view.findViewById<LinearLayout>(R.id.ll_end_time)

        tvTitle.text = bean.storageName
        // Status 1 gets partial or full wording, chosen by isPartInventory. Status 2 and status 0
        // each have fixed wording and styling. Any other value matches no branch, so the label
        // keeps the text and styling the layout gives it.
        when (bean.status) {
            1 -> {
                tvStatus.text = if (bean.isPartInventory()) "部分盘点中" else "全部盘点中"
                tvStatus.setBackgroundResource(R.drawable.shape_10radius_e5fae7)
                tvStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00D212))
            }
            2 -> {
                tvStatus.text = "盘点完成"
                tvStatus.setBackgroundResource(R.drawable.shape_10radius_f1effd)
                tvStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            }
            0 -> {
                tvStatus.text = "已取消"
                tvStatus.setBackgroundResource(R.drawable.shape_10radius_f8f8f8)
                tvStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            }
        }
        tvCreator.text = bean.creatorName
        tvEndPerson.text = bean.terminatorName
        // A null, empty or whitespace-only terminator name hides the whole row, label included.
        // The end time is handled the same way below.
        llEndPerson.visibility = if (bean.terminatorName.isNullOrBlank()) View.GONE else View.VISIBLE
        tvNum.text = bean.takeStockCount.toString()
        tvCode.text = bean.takeStockNo
        tvStartTime.text = bean.startTime
        tvEndTime.text = bean.endTime
        llEndTime.visibility = if (bean.endTime.isNullOrBlank()) View.GONE else View.VISIBLE

        tvClose.setOnClickListener { dismiss() }
    }

}
