/*
 * Binds each PriceTypeBean into the shared single-choice row layout, showing only the bean's name
 * text.
 */
package com.peltafen.main.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.PriceTypeBean

/**
 *  价格类型列表
 */
class BasePriceTypeAdapter : BaseQuickAdapter<PriceTypeBean, BaseViewHolder>(R.layout.item_single_choice) {

    override fun convert(holder: BaseViewHolder, bean: PriceTypeBean) {
        val nameView = holder.getView<TextView>(R.id.tv_name)
        val picView = holder.getView<ImageView>(R.id.iv_pic)
        // The row layout's picture view is hidden for every item, so price types appear as
        // text-only choices.
        picView.visibility = View.GONE
        nameView.text = bean.name

    }
}
