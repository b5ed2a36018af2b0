/*
 * Binds each part row: it shows the name, a status badge whose text, background and colour follow
 * the enable flag, and edit and toggle buttons whose clicks go to the adapter's child-click
 * listener.
 */
package com.peltafen.main.more.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.UsePartBean
import com.peltafen.utils.utils.UIUtils

class UsePartAdapter : BaseQuickAdapter<UsePartBean, BaseViewHolder>(
        R.layout.item_use_part) {
    override fun convert(helper: BaseViewHolder, item: UsePartBean) {
        helper.addOnClickListener(R.id.tv_edit)
        helper.addOnClickListener(R.id.tv_stop)
        helper.setText(R.id.tv_name, item.name)
        val tvStatus = helper.getView<TextView>(R.id.iv_status)
        // Only 1 counts as enabled; any other value shows the stopped badge.
        when (item.enable) {
            1 -> {
                tvStatus.text = "已启用"
                tvStatus.setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
                tvStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_46C35F))
                // The toggle button is labelled with the opposite action: 停用 while enabled, 启用
                // while stopped.
                helper.setText(R.id.tv_stop, "停用")
            }
            else -> {
                tvStatus.text = "已停用"
                tvStatus.setBackgroundResource(R.drawable.shape_4radius_ffd9d7)
                tvStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FF4539))
                helper.setText(R.id.tv_stop, "启用")
            }
        }
        val tvName = helper.getView<TextView>(R.id.tv_name)
        // Asks the name view for a new layout pass after its text was set on a reused row.
        tvName.requestLayout()
    }

}
