/*
 * Binds ProductBeanNew order lines. Each row shows the picture, code, name, colour and size, the
 * unit price under the priceTypeName label, the sale or return count with its total, the delivered
 * count and the remark. It also shows a tag and, when the goods-discount config is on, a discount
 * and the default price.
 */
package com.syvolio.order.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import kotlin.math.abs

class OrderDetailProductAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_order_product,null){
    /**
     * Label placed before the unit price in every row; it stays empty unless assigned.
     */
    var priceTypeName = ""
    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
        // A zero quantity hides the tag. A positive quantity shows the re-buy tag only when
        // isReBuy is set, and a negative one shows the return tag only when isReBuyReturn is set,
        // because setGone shows the view on true and removes it on false.
        if(item.num == 0){
            baseViewHolder.setGone(R.id.tv_tag,false)
        }else{
            if(item.num>0){
                baseViewHolder.setGone(R.id.tv_tag,item.isReBuy)
                baseViewHolder.setText(R.id.tv_tag,"复购")
                baseViewHolder.setBackgroundRes(R.id.tv_tag,R.color.colorPrimaryMps)
            }else{
                baseViewHolder.setGone(R.id.tv_tag,item.isReBuyReturn)
                baseViewHolder.setText(R.id.tv_tag,"补货退货")
                baseViewHolder.setBackgroundRes(R.id.tv_tag,R.color.color_10B1B2)
            }
        }
        val ivPic = baseViewHolder.getView<ImageView>(R.id.iv_pic)
        MKImage.loadRoundImageView(mContext, item.picUrl,ivPic,10)
        baseViewHolder.setText(R.id.tv_code,item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_name,item.goodsName)
        baseViewHolder.setText(R.id.tv_size,item.color+"；"+item.size)
        baseViewHolder.setText(R.id.tv_price,"$priceTypeName："+MpsUtils.changeValue(item.unitPrice))
        // The sign of num picks the sale or return prefix and abs gives the count, so a num of -3
        // reads as a return of 3 pieces; only non-negative quantities show the delivered count.
        baseViewHolder.setText(R.id.tv_num,(if(item.num>=0) "销" else "退")+abs(item.num)+"件  合计"+MpsUtils.changeValue(item.transMoney))
        baseViewHolder.setText(R.id.tv_send,if(item.num>=0)"已发"+item.deliverNum+"件" else "")
        baseViewHolder.addOnClickListener(R.id.iv_pic)
        baseViewHolder.setText(R.id.tv_remarks,"备注："+item.remark)
        // The remark row is removed when the remark is null or empty.
        baseViewHolder.setGone(R.id.tv_remarks,!item.remark.isNullOrEmpty())
        val tvDiscount = baseViewHolder.getView<TextView>(R.id.tv_discount)
        val tvDefPrice = baseViewHolder.getView<TextView>(R.id.tv_def_price)
        if(MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_GOODS_DISCOUNT])){
            // The discount shows only when unitPrice is below defaultPrice: 80 against 100 gives
            // 0.8, and times 10 gives 8 before the discount suffix. Otherwise the view is made
            // invisible but keeps its space.
            if( MpsUtils.toDouble(item.unitPrice)-MpsUtils.toDouble(item.defaultPrice)<0){
                val div = Arith.div(MpsUtils.toDouble(item.unitPrice), MpsUtils.toDouble(item.defaultPrice))
                tvDiscount.text = MpsUtils.changeDiscountValue(div*10)+"折"
                tvDiscount.visibility = View.VISIBLE
            }else{
                tvDiscount.text = ""
                tvDiscount.visibility = View.INVISIBLE
            }
            baseViewHolder.setText(R.id.tv_def_price,"单价："+MpsUtils.changeValue(item.defaultPrice))
            tvDefPrice.visibility = View.VISIBLE
        }else{
            tvDiscount.visibility = View.INVISIBLE
            tvDefPrice.visibility = View.INVISIBLE
        }
    }
}
