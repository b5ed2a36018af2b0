/*
 * Binds status filter tags into fixed-width cells, colored by their selected state. Each cell's
 * width is 248 dp converted by UIUtils.dip2px, then integer-divided by 3. For example, 496 px
 * gives cells of 165 px, so three fit in that span. Layout params are replaced on every bind, so
 * recycled cells always get this width.
 */
package com.peltafen.main.stock

import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.StockStatusBean
import com.peltafen.utils.utils.UIUtils

/**
 * 状态适配器
 */
class StorageStatusAdapter : BaseQuickAdapter<StockStatusBean, BaseViewHolder>(R.layout.item_filter_tag) {

    override fun convert(helper: BaseViewHolder, bean: StockStatusBean) {
        val width = UIUtils.dip2px(GlobalApplication.getContext(), 248) / 3
        helper.itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tvTag = helper.getView<TextView>(R.id.tv_tag)
        // Selected tags use accent text on a tinted background; the others use neutral text and a
        // grey background.
        if (bean.isSelected) {
            tvTag.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            tvTag.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_F4F3FF))
        } else {
            tvTag.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            tvTag.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_F8F8F8))
        }
        tvTag.text = bean.name

    }
}
