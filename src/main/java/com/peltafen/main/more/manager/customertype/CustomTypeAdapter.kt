/*
 * Binds each CustomTypeBean to a row of the custom type manager list, filling in the default flag,
 * price type name, type name and expiry text, and giving only the last data row a bottom-rounded
 * background.
 */
package com.peltafen.main.more.manager.customertype

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.CustomTypeBean

class CustomTypeAdapter : BaseQuickAdapter<CustomTypeBean, BaseViewHolder>(R.layout.item_custom_type_manager) {
    override fun convert(helper: BaseViewHolder, item: CustomTypeBean) {
        val expiredTv: TextView = helper.getView(R.id.tv_expired)
        val defaultTv: TextView = helper.getView(R.id.tv_default)
        defaultTv.text = if (item.isDefault) "是" else "否"
        val nameTv: TextView = helper.getView(R.id.tv_name)
        nameTv.text = item.priceTypeName
        val typeTv: TextView = helper.getView(R.id.tv_type)
        typeTv.text = item.name
        val content: ConstraintLayout = helper.getView(R.id.content)
        //圆角的问题
        if (helper.layoutPosition - headerLayoutCount == data.size - 1) {
            content.setBackgroundResource(R.drawable.shape_bottom_radius_blue)
        } else {
            content.setBackgroundResource(R.drawable.shape_rectabgle_blue)
        }

        // 显示逻辑
        if (item.isExpire) {
            // Expiring types show their day count, e.g. 30 becomes "30天"; other types show the
            // permanent-validity text.
            expiredTv.text = "${item.expireDays}天"
        } else {
            expiredTv.text = "永久有效"
        }

    }
}
