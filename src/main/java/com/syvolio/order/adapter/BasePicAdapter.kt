/*
 * Loads each image URL into the row's ImageView through MKImage and registers that ImageView as a
 * child-click target on every bind.
 */
package com.syvolio.order.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.order.R

/**
 * 图片列表(图片地址): 点击图片交给 OnItemChildClickListener(R.id.iv_pic)
 */
class BasePicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_base_pic) {
    override fun convert(helper: BaseViewHolder, item: String) {
        MKImage.loadImageView(mContext, item, helper.getView<ImageView>(R.id.iv_pic))
        helper.addOnClickListener(R.id.iv_pic)
    }
}
