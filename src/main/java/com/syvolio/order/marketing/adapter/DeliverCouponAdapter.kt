/*
 * Binds coupon-delivery entries into item_vip_manage rows: it loads the image, sets the title and
 * description, and shows an on or off status whose label and colour both come from item.open.
 */
package com.syvolio.order.marketing.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.order.R
import com.syvolio.order.marketing.bean.DeliverCouponItemBean

class DeliverCouponAdapter : BaseQuickAdapter<DeliverCouponItemBean, BaseViewHolder>(R.layout.item_vip_manage, null) {

    override fun convert(holder: BaseViewHolder, item: DeliverCouponItemBean) {
        val imageView: ImageView = holder.getView(R.id.iv_image)

        MKImage.loadImageView(mContext, item.image, imageView)
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_content, item.description)
        // Text and colour are set in both branches, so a recycled row never keeps the other
        // state's green or grey.
        if (item.open) {
            holder.setText(R.id.tv_is_open, "已开启")
            holder.setTextColor(R.id.tv_is_open, mContext.resources.getColor(R.color.color_1ABF28))
        } else {
            holder.setText(R.id.tv_is_open, "未开启")
            holder.setTextColor(R.id.tv_is_open, mContext.resources.getColor(R.color.color_999999))
        }
    }
}
