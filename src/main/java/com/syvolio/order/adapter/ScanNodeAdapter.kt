/*
 * Lists order flow nodes by name and colors the selected ones with R.color.color_7468F2 and the
 * rest with R.color.color_333333.
 */
package com.syvolio.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ListOrderNodeIdBean
import com.syvolio.order.R

/**
 * desc： 单据节点流转
 */
class ScanNodeAdapter : BaseQuickAdapter<ListOrderNodeIdBean, BaseViewHolder>(R.layout.item_simple_list) {

    override fun convert(holder: BaseViewHolder, item: ListOrderNodeIdBean) {
        holder.setText(R.id.tv_item, item.nodeName)
        // Both branches set the color, so a recycled row never keeps the previous node's
        // highlight.
        if (item.isSelect) {
            holder.setTextColor(R.id.tv_item, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        } else {
            holder.setTextColor(R.id.tv_item, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }
    }
}
