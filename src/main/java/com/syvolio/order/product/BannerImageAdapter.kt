/*
 * Feeds a banner carousel with ImgBean items. Each page is a full-size ImageView, and each item's
 * image is loaded into it through MKImage using the context given to the constructor. updateData
 * swaps the whole list and redraws.
 */
package com.syvolio.order.product

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ImgBean
import com.syvolio.core.dialog.ImageHolder
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(mDatas: MutableList<ImgBean>?, mContext: Context) : BannerAdapter<ImgBean, ImageHolder>(mDatas) {

    lateinit var mContext: Context

    init {
        this.mContext = mContext
    }

    //更新数据
    fun updateData(data: MutableList<ImgBean>?) {
        // The list is emptied before the new items are added, so this replaces the contents rather
        // than appending. A null argument throws at the !! after the list has already been
        // cleared.
        mDatas.clear()//清空
        //添加数据
        mDatas.addAll(data!!)

        //刷新数据，不能忘记
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // CENTER_CROP fills the whole page and crops whatever overflows, so images of any aspect
        // ratio leave no blank bands.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: ImgBean, position: Int, size: Int) {

        MKImage.loadImageView(mContext, data.image, holder.imageView)

    }
}
