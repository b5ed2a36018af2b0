/*
 * Renders ColorBean names as item_store_select_color chips, styling each chip from its selected
 * flag.
 */
package com.peltafen.main.stock.detail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ColorBean

class StoreSelectColorAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_store_select_color) {

    override fun convert(holder: BaseViewHolder, bean: ColorBean) {
        var tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = bean.name
        // Selected chips get the e3e1fd background with 7468F2 text, and other chips get f0f0f0
        // with 333333. Each branch sets both the background and the text color, so a recycled chip
        // never keeps the other state. Colors are resolved through the application context.
        if (bean.selected) {
            tvName.setBackgroundResource(R.drawable.shape_6radius_e3e1fd)
            tvName.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        } else {
            tvName.setBackgroundResource(R.drawable.shape_6radius_f0f0f0)
            tvName.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
        }
    }
}
