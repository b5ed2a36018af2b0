/*
 * Binds each product row of a reserve-warehouse detail list with its picture, code, name, color
 * and size, prices, counts and an optional remark. The cost price and the transfer total appear
 * only when Constants.sensitiveList holds SENSITIVE_COST_PRICE, and both are masked as "***"
 * otherwise. Taps on the picture go out through the adapter's child click listener.
 */
package com.peltafen.main.warehousing.reserve

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

class ReserveWarehouseDetailAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_reserve_warehouse_detail, null) {
    override fun convert(baseViewHolder: BaseViewHolder, bean: ProductBeanNew) {
        // Formatted on every bind, though it is only shown when the cost-price check below passes.
        val transAmount: String = MpsUtils.changeValue(bean.transMoney)
        val imageView: ImageView = baseViewHolder.getView(R.id.iv_pic)
        MKImage.loadRoundImageView(mContext, bean.picUrl, imageView, 10)
        baseViewHolder.addOnClickListener(R.id.iv_pic);
        baseViewHolder.setText(R.id.tv_code, bean.manufacturerCode);
        baseViewHolder.setText(R.id.tv_name, bean.goodsName);
        baseViewHolder.setText(R.id.tv_size, bean.color + "；" + bean.size);
        baseViewHolder.setText(R.id.tv_price_total, "采购价：" +
                (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) MpsUtils.changeValue(bean.costPrice) else "***") +
                "，共" +
                (if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) transAmount else "***"));
        baseViewHolder.setText(R.id.tv_num, "${bean.num}");
        // A missing count falls back to "0" so the field is never blank, and the un-purchased
        // count on the next line follows the same rule.
        baseViewHolder.setText(R.id.tv_in, bean.realPurchaseNum ?: "0");
        baseViewHolder.setText(R.id.tv_un_in, bean.unPurchaseNum ?: "0");
        baseViewHolder.setText(R.id.tv_remarks, "备注：" + bean.remark);

        // The flag passed to setGone means visible, so the remark row shows only for a non-empty
        // remark. A null remark is still set as text above but stays hidden.
        baseViewHolder.setGone(R.id.tv_remarks, !(bean.remark.isNullOrEmpty()))
    }
}
