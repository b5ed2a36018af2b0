/*
 * Binds each MouldBean to an item_production_processes_mould row, showing the mould name, the
 * creator and the creation time. It also shows a status badge whose text, background and text
 * colour all depend on the enable flag.
 */
package com.peltafen.main.more.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.MouldBean

class ProductionMouldListAdapter :
    BaseQuickAdapter<MouldBean, BaseViewHolder>(R.layout.item_production_processes_mould) {
    override fun convert(helper: BaseViewHolder, item: MouldBean) {
        val ivStatus = helper.getView<TextView>(R.id.iv_status)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        // Only enable == 1 counts as enabled; every other value falls into the stopped branch.
        when (item.enable) {
            1 -> {
                ivStatus.text = "已启用"
                ivStatus.setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
                ivStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_46C35F))
            }
            else -> {
                ivStatus.text = "已停用"
                ivStatus.setBackgroundResource(R.drawable.shape_4radius_ffd9d7)
                ivStatus.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FF4539))
            }
        }
        helper.setText(R.id.tv_user_name, item.creatorName)
        helper.setText(R.id.tv_time, item.gmtCreate)
        tvName.requestLayout()
    }
}
