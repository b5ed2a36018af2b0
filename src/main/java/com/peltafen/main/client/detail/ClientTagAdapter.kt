/*
 * Shows each client tag name in the item_add_pro_tag layout, styled as a checked tag.
 */
package com.peltafen.main.client.detail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.ClientTagBean
import com.peltafen.utils.utils.UIUtils

class ClientTagAdapter : BaseQuickAdapter<ClientTagBean, BaseViewHolder>(R.layout.item_add_pro_tag) {
    override fun convert(holder: BaseViewHolder, bean: ClientTagBean) {
        val tv_name = holder.getView<TextView>(R.id.tv_name)

        // Colour and background are set the same way on every bind, so every tag looks selected
        // whatever the bean holds.
        tv_name.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        tv_name.setBackgroundResource(R.drawable.shape_addpro_checked)
        tv_name.text = bean.name
    }
}
