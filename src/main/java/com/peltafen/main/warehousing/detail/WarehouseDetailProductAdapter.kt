/*
 * Binds one product line of a purchase order per row: a rounded picture, code, name, colour and
 * size, price, quantity with total, and remark. The sign of num chooses between purchase and
 * return wording. Price and total are masked as *** unless Constants.sensitiveList contains
 * SENSITIVE_COST_PRICE. Taps on the picture are not handled here; they are reported as child
 * clicks to whoever listens on the adapter.
 */
package com.peltafen.main.warehousing.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import kotlin.math.abs

/**
 * 入库 关联采购单详情 商品适配器
 */
class WarehouseDetailProductAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_warehouse_detail_product, null) {

    var purchaseTypeStr = ""
    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {

        val changeValue = MpsUtils.changeValue(item.transMoney)

        // The picture is loaded with a corner radius of 10.
        MKImage.loadRoundImageView(mContext, item.picUrl, baseViewHolder.getView(R.id.iv_pic),
            10)

        // Registers the picture as a clickable child, so the adapter's item-child click listener
        // receives its taps.
        baseViewHolder.addOnClickListener(R.id.iv_pic)
        baseViewHolder.setText(
            R.id.tv_code, item.manufacturerCode

        )
        baseViewHolder.setText(
            R.id.tv_name, item.goodsName
        )
        baseViewHolder.setText(
            R.id.tv_size, "${item.color}；${item.size}"
        )
        baseViewHolder.setText(
            R.id.tv_price, // 采购价
            (if (item.num >= 0.0) "采购价" else "退货价") + if (Constants.sensitiveList.contains(
                    Constants.SENSITIVE_COST_PRICE
                )
            ) {
                "" + MpsUtils.changeValue(item.costPrice)
            } else "***"
        )

        // The quantity is shown as abs(num) after the purchase or return word. For example, num
        // -2.0 reads as a return of 2.0. The total that follows is changeValue as computed,
        // without abs.
        baseViewHolder.setText(
            R.id.tv_num, // 采购数
            (if (item.num >= 0.0) "采购" else "退货") + abs(item.num) + "件  合计" + if (Constants.sensitiveList.contains(
                    Constants.SENSITIVE_COST_PRICE
                )
            ) {
                "" + changeValue
            } else "***"
        )

        baseViewHolder.setText(R.id.tv_remarks, "备注：${item.remark}")

        // The remark view is visible only when remark is non-empty, because setGone takes a
        // visibility flag here.
        baseViewHolder.setGone(
            R.id.tv_remarks,
            !(item.remark.isNullOrEmpty())
        )
    }
}
