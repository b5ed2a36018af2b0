/*
 * Shows a list of image URL strings: each row loads its string into a rounded image view through
 * MKImage, and tapping the image opens a PicDialog built from that same string.
 */
package com.peltafen.main.warehousing.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.res.RadiusImageView
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.dialog.PicDialog

/** 配图 适配器
 */
class PicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val mView = helper.getView<RadiusImageView>(R.id.iv_image)
        MKImage.loadImageView(mContext, item, mView)
        mView.setOnClickListener {
            PicDialog(mContext!!, item).show()
        }
    }

}
