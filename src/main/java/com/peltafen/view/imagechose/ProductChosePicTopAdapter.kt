/*
 * Shows picture paths as rounded thumbnails with a delete icon per item, whose clicks go to the
 * adapter's child-click listener; dealPicUrl turns each path into the address that is loaded.
 */
package com.peltafen.view.imagechose

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.R

class ProductChosePicTopAdapter(picList: ArrayList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_product_chose_pic_top, picList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val view = helper.getView<ImageView>(R.id.iv_pic)
        MKImage.loadRoundImageView(mContext, dealPicUrl(item), view, 4)
        helper.addOnClickListener(R.id.iv_del)
        // The delete icon is visible only for a non-empty path, while an empty entry still shows
        // the default image.
        helper.setGone(R.id.iv_del, item.isNotEmpty())

    }

    /**
     * Null or empty becomes the default image path, /storage paths pass unchanged, and paths
     * containing psImg/ or upload/ without a resize query gain one; for example, upload/a.jpg
     * becomes upload/a.jpg?x-oss-process=image/resize,h_260.
     */
    fun dealPicUrl(picUrl: String?, high: Int = 260): String {
        var picUrl = picUrl
        if (picUrl.isNullOrEmpty()) {
            picUrl = "/psImg/ic_yeb_default.png"
        } else {
            if (picUrl.startsWith("/storage")) { //本地上传预览

            } else {
                if (picUrl.contains("psImg/") || picUrl.contains("upload/")) {
                    if (!picUrl.contains("?x-oss-process=")) {
                        picUrl += "?x-oss-process=image/resize,h_$high"
                    }
                }
            }
        }
        return picUrl
    }
}
