/*
 * Shows each string as the text of one item_settle_desc row; a null item sets null text, which a
 * TextView shows as empty.
 */
package com.peltafen.main.recharge

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R

class SettleTypeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_settle_desc) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.getView<TextView>(R.id.tv_text).text = item
    }
}
