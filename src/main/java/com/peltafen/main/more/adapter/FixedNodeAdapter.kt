/*
 * Binds each NodeForm to an item_fixed_node row, showing node name, reminder name and reminder
 * days, with "--" in place of any null value.
 */
package com.peltafen.main.more.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.NodeForm

class FixedNodeAdapter : BaseQuickAdapter<NodeForm, BaseViewHolder>(R.layout.item_fixed_node) {
    override fun convert(helper: BaseViewHolder, item: NodeForm) {
        helper.setText(R.id.tv_node_name, item.nodeName)
        helper.setText(R.id.tv_remind_people, item.reminderName ?: "--")
        // The 天 suffix is added after the null check, so a missing reminderDays still shows as
        // "--天".
        helper.setText(R.id.tv_estimated_days, "${item.reminderDays ?: "--"}天")
    }
}
