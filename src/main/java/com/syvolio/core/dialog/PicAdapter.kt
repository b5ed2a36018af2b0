/*
 * Feeds a list of ProductPicBean to a banner, one page per bean: each page is a full-size
 * ImageView scaled with FIT_CENTER, and its picture is loaded from the bean's picUrl through
 * MKImage.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductPicBean
import com.youth.banner.adapter.BannerAdapter

class PicAdapter(private val mContext: Context, data: ArrayList<ProductPicBean>?) :
    BannerAdapter<ProductPicBean, ImageHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return ImageHolder(imageView)
    }

    override fun onBindView(
        holder: ImageHolder?,
        data: ProductPicBean?,
        position: Int,
        size: Int
    ) {
        // The image loads with the adapter's own context rather than the parent's, and a null bean
        // passes a null URL on to MKImage.
        MKImage.loadImageView(mContext, data?.picUrl, holder!!.imageView)
    }
}
