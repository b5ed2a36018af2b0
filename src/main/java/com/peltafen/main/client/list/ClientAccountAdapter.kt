/*
 * Binds each ClientAccountBean to a tag cell that takes a third of a 248dp row and uses one of two
 * color schemes, depending on the bean's isChecked flag.
 */
package com.peltafen.main.client.list

import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.ClientAccountBean
import com.peltafen.utils.utils.UIUtils

class ClientAccountAdapter : BaseQuickAdapter<ClientAccountBean, BaseViewHolder>(R.layout.item_filter_tag) {
    override fun convert(holder: BaseViewHolder, bean: ClientAccountBean) {
        // The 248dp row is converted to pixels and split into three columns with integer division;
        // at density 2 that is 496px / 3 = 165px.
        val width: Int = UIUtils.dip2px(GlobalApplication.getContext(), 248) / 3
        holder.itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        val textView = holder.getView<TextView>(R.id.tv_tag)
        // Both branches set both colors, so a recycled cell never keeps the colors from its
        // previous binding.
        if (bean.isChecked) {
            textView.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            textView.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_F4F3FF))
        } else {
            textView.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            textView.setBackgroundColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_F8F8F8))
        }
        textView.text = bean.name
    }
}
