/*
 * Lists products from history or search with name, code, picture and a price line whose label and
 * value depend on type. Cost price is shown only when Constants.sensitiveList holds
 * SENSITIVE_COST_PRICE and is masked as *** otherwise. The created-days marker is toggled by
 * needShowDays.
 */
package com.syvolio.order.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.SimpleProductBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

/**
 *  历史商品，搜索商品
 */
class ProductSearchHistoryListAdapter :
    BaseQuickAdapter<SimpleProductBean, BaseViewHolder>(R.layout.item_history_product, null) {
    /**
     * Set by the owner before binding; only ALLOT_COMING, INVENTORY_COMING and SALE_ORDER_COMING
     * change the price line, and every other value falls back to cost price.
     */
    var type = 0
    var needShowDays = true

    override fun convert(baseViewHolder: BaseViewHolder, item: SimpleProductBean) {
        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        baseViewHolder.setText(R.id.tv_code, item.manufacturerCode)
        val dealPrice =
            if (type == Constants.ALLOT_COMING || type == Constants.INVENTORY_COMING) {
                "库存：" + MpsUtils.changeValue(item.stockNum)
            } else if (type == Constants.SALE_ORDER_COMING) {
                "单价：" + MpsUtils.changeValue(item.defaultPrice)
            } else {
                "采购价：" + if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                    MpsUtils.changeValue(item.costPrice)
                } else {
                    "***"
                }
            }
        baseViewHolder.setText(R.id.tv_price, dealPrice)
        val ivPic = baseViewHolder.getView<ImageView>(R.id.iv_product)
        MKImage.loadImageView(mContext, item.picUrl, ivPic)
        // setVisible(false) makes the marker invisible but keeps its space in the layout.
        if (needShowDays) {
            baseViewHolder.setText(R.id.tv_marker, item.createDays.toString() + "天")
            baseViewHolder.setVisible(R.id.tv_marker, true)
        } else {
            baseViewHolder.setVisible(R.id.tv_marker, false)
        }
    }
}
