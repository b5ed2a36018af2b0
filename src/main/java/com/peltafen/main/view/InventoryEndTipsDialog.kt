/*
 * Asks for confirmation before an inventory record is ended. The dialog shows the stock before and
 * after the count and what happens to items that were not counted. The user must tick a checkbox
 * before confirm does anything. Ticking only restyles the button, and the click handler checks the
 * box itself. On a valid confirm the dialog closes and then the optional callback runs. Cancel,
 * back and an outside tap close the dialog without calling back.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.InventoryManagerBean

class InventoryEndTipsDialog(context: Context) : AlertDialog(context) {

    private var mContext = context

    fun showDialog(bean: InventoryManagerBean, lisetener: (() -> Unit)?) {
        val view = View.inflate(mContext, R.layout.dialog_integral_end_tips, null)
        setView(view)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(-1, -1)
        show()

        val box = view.findViewById<CheckBox>(R.id.checkbox)
        val tvCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.btn_confirm)
        val tvBefore = view.findViewById<TextView>(R.id.tv_before)
        val tvAfter = view.findViewById<TextView>(R.id.tv_after)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val viewline2 = view.findViewById<View>(R.id.line2)
        val tvClear = view.findViewById<TextView>(R.id.tv_clear)

        // In partial mode the zeroing line and its divider are hidden, and tvClear's text is never
        // set. In full mode the line reports clearStockNum; for example, 12 gives a sentence about
        // 12 uncounted items going to 0.
        if (bean.isPartInventory()) {
            viewline2.visibility = View.GONE
            tvClear.visibility = View.GONE
        }else{
            tvClear.text = Html.fromHtml("将有<font color='#FF443A'>${bean.clearStockNum}</font>件未盘点库存清<font color='#FF443A'>0</font>")
        }

        tvBefore.text = Html.fromHtml("盘前库存：<font color='#7468F2'>${bean.originalCount}</font>")
        tvAfter.text = Html.fromHtml("盘后库存：<font color='#FF443A'>${bean.takeStockCount}</font>")
        tvDesc.text = if (bean.isPartInventory()) {
            Html.fromHtml("当前为<font color='#FF443A'>部分盘点状态，未盘点商品库存保持不变</font>，盘点结束后所有库存将自动更新为最新，且无法修改")
        } else {
            Html.fromHtml("当前为<font color='#FF443A'>全部盘点状态，未盘点商品库存清零</font>，盘点结束后所有库存将自动更新为最新，且无法修改")
        }
        // Only changes are reported here, so until the box is first toggled the confirm label and
        // color are whatever the layout defines.
        box.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvConfirm.text = "确认完成"
                tvConfirm.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
            } else {
                tvConfirm.text = "请先勾选确认"
                tvConfirm.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_999999
                    )
                )
            }
        }

        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            // The box's checked state decides, not the button's styling. An unchecked box shows a
            // toast and leaves the dialog open.
            if (!box.isChecked) {
                ToastUtils.showToast("请先勾选确认")
                return@setOnClickListener
            }
            // Because dismiss comes first, the callback runs with the dialog already closed. The
            // callback is skipped entirely when lisetener is null.
            dismiss()
            lisetener?.invoke()
        }
    }

}
