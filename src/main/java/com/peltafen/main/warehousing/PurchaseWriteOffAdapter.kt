/*
 * Binds one purchase order row: the mode flag set by the activity shows either the selection
 * checkbox (pending) or the write-off link (history), and arrears rows get a pink background.
 * Checkbox taps write straight into the item's isChecked, which the activity later reads.
 */
package com.peltafen.main.warehousing

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.PurchaseWriteOffBean

class PurchaseWriteOffAdapter :
    BaseQuickAdapter<PurchaseWriteOffBean, BaseViewHolder>(R.layout.adapter_purchase_write_off, null) {
    /**
     * Must be set before the first bind; it is read on every row.
     */
    var mIsWaitWriteOff = false //是否是待核销

    override fun convert(baseViewHolder: BaseViewHolder, item: PurchaseWriteOffBean) {

        val select_check = baseViewHolder.getView<CheckBox>(R.id.cb_select)
        //如果是选择核销，需要显示选择栏
        select_check.visibility = if (mIsWaitWriteOff) View.VISIBLE else View.GONE
        val tv_record = baseViewHolder.getView<TextView>(R.id.tv_record) //入库单按钮
        //purchaseType为0时隐藏入库单按钮
        tv_record.visibility = if (item.purchaseType == 0) View.GONE else View.VISIBLE
        baseViewHolder.setText(R.id.tv_order_no, item.purchaseNo)
        baseViewHolder.setText(R.id.tv_time, item.gmtCreate)
        baseViewHolder.setText(R.id.tv_amount, item.balancePriceDesc)
        baseViewHolder.setText(R.id.tv_type, item.purchaseTypeDesc)
        baseViewHolder.setText(R.id.tv_name, item.employeeNameDesc)

        //欠款的是粉色
        if (item.isArrears)
            baseViewHolder.setBackgroundColor(R.id.rl_layout, mContext.resources.getColor(R.color.color_FFE9E9))
        else
            baseViewHolder.setBackgroundColor(R.id.rl_layout, mContext.resources.getColor(R.color.white))
        // With BaseViewHolder.setGone, the write-off link is visible only in history mode.
        baseViewHolder.setGone(R.id.tv_write_off, !mIsWaitWriteOff)

        // The listener is replaced before isChecked is set below, and isPressed ignores that
        // programmatic change, so a recycled row never writes its old state into the new item.
        select_check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                item.isChecked = isChecked
            }
        }

        //按数据的选中状态显示勾选
        select_check.isChecked = item.isChecked

        // These taps go to the activity's item child click listener.
        baseViewHolder.addOnClickListener(R.id.tv_write_off)
        baseViewHolder.addOnClickListener(R.id.tv_record)
    }

}
