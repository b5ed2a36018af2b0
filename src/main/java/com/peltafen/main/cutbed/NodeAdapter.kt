/*
 * Shows each CutBedNodeBean's nodeName in an item_node row, for choosing a process node; this
 * adapter attaches no click handling of its own.
 */
package com.peltafen.main.cutbed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.CutBedNodeBean

/** 工序选择列表 */
class NodeAdapter : BaseQuickAdapter<CutBedNodeBean, BaseViewHolder>(R.layout.item_node) {
    override fun convert(helper: BaseViewHolder, item: CutBedNodeBean) {
        helper.setText(R.id.tv_name, item.nodeName)
    }
}
