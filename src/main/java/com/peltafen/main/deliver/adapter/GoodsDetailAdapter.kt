/*
 * Binds ProductBeanNew items to item_goods_detail rows showing a rounded picture, name, code,
 * colour with size, and the sold, delivered and undelivered counts. It exposes picture taps to the
 * item-child listener and shows a tag only for rebought items.
 */
package com.peltafen.main.deliver.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew

class GoodsDetailAdapter :
    BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_goods_detail) {
    override fun convert(helper: BaseViewHolder, item: ProductBeanNew) {
        val ivPic = helper.getView<ImageView>(R.id.iv_pic)
        // The 10 is passed to loadRoundImageView as the corner argument.
        MKImage.loadRoundImageView(mContext, item.picUrl, ivPic, 10)
        helper.setText(R.id.tv_name, item.goodsName)
        helper.setText(R.id.tv_code, item.manufacturerCode)
        helper.setText(R.id.tv_size, item.color+","+item.size)
        helper.setText(R.id.tv_sale_num, item.num.toString())
        helper.setText(R.id.tv_send_num, item.deliverNum.toString())
        helper.setText(R.id.tv_no_send_num, item.unDeliverNum.toString())
        helper.addOnClickListener(R.id.iv_pic)
        // setGone makes tv_tag visible when isReBuy is true and GONE otherwise, so reused rows
        // never keep a stale tag.
        helper.setGone(R.id.tv_tag,item.isReBuy)
    }
}
