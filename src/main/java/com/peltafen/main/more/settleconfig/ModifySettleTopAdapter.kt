/*
 * Shows each SettleTypeBean as a clickable name label, with a left icon chosen by its isbuiltin
 * flag: "1" gets a transparent drawable and any other value gets a delete icon. setLeftDraw sizes
 * the drawable and attaches it to the label. Taps on tv_name are forwarded to the adapter's
 * child-click listener.
 */
package com.peltafen.main.more.settleconfig

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.SettleTypeBean
import com.peltafen.utils.utils.UIUtils

/**
 * 添加/编辑配置适配器
 */
class ModifySettleTopAdapter : BaseQuickAdapter<SettleTypeBean, BaseViewHolder>(
    R.layout.item_modify_settle_top) {
    override fun convert(holder: BaseViewHolder, bean: SettleTypeBean) {
        val nameView = holder.getView<TextView>(R.id.tv_name)
        holder.addOnClickListener(R.id.tv_name)
        nameView.text = bean.name
        if (bean.isbuiltin == "1") {  //系统内置
            setLeftDraw(nameView, R.drawable.transparent)
        } else {
            setLeftDraw(nameView, R.mipmap.icon_settle_delete)
        }
    }

    /**
     * 设置左边的图片
     */
    private fun setLeftDraw(textView: TextView, resId: Int) {
        // The !! throws if the resource cannot be resolved, so both ids passed in convert must
        // exist as drawables.
        val drawable_name: Drawable = ContextCompat.getDrawable(mContext, resId)!!
        val minimumWidth: Int = drawable_name.minimumWidth
        val minimumHeight: Int = drawable_name.minimumHeight
        // setCompoundDrawables draws only within the bounds it is given, so they are set to the
        // drawable's minimum size first.
        drawable_name.setBounds(0, 0, minimumWidth, minimumHeight)
        textView.setCompoundDrawables(drawable_name, null, null, null)
        // Adds a 6dp left padding in front of the icon.
        textView.setPadding(UIUtils.dip2px(GlobalApplication.getContext(), 6), 0, 0, 0)
    }
}
