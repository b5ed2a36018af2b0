/*
 * Binds each HelpCenterBean of the help list to an item_help_center row, showing its name and
 * article description.
 */
package com.peltafen.main.more.help

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.HelpCenterBean

/**
 * 帮助中心列表
 */
class HelpCenterAdapter : BaseQuickAdapter<HelpCenterBean, BaseViewHolder>(R.layout.item_help_center) {

    /**
     * Rows are recycled, so both texts are set on every bind.
     */
    override fun convert(holder: BaseViewHolder, bean: HelpCenterBean) {
        val name = holder.getView<TextView>(R.id.tv_name)
        val desc = holder.getView<TextView>(R.id.tv_desc)
        name.text = bean.name
        desc.text = bean.articleDesc
    }
}
