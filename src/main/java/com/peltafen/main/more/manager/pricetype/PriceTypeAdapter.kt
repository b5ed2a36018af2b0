/*
 * Binds each PriceTypeBean row by showing its name and a yes/no label taken from isDefault. The
 * background depends on whether the row is the last data item.
 */
package com.peltafen.main.more.manager.pricetype

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.PriceTypeBean

class PriceTypeAdapter : BaseQuickAdapter<PriceTypeBean, BaseViewHolder>(R.layout.item_price_type_manager) {
    override fun convert(holder: BaseViewHolder, bean: PriceTypeBean) {
        holder.getView<TextView>(R.id.tv_name).text = bean.name
        holder.getView<TextView>(R.id.tv_enable).text = if (bean.isDefault) "是" else "否"

        val content = holder.getView<LinearLayout>(R.id.content)
        // layoutPosition also counts header rows, so subtracting headerLayoutCount gives the data
        // index. For example, with 1 header and 3 items, position 3 becomes index 2, which equals
        // size−1 and marks the last row.
        val lastItem = holder.layoutPosition - headerLayoutCount == data.size - 1
        if (lastItem) content.setBackgroundResource(R.drawable.shape_bottom_radius_blue)
        else content.setBackgroundResource(R.drawable.shape_rectabgle_blue)
    }
}
