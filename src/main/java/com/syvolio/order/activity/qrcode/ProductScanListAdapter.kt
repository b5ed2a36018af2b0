/*
 * Binds each scanned ProductBeanNew to a list row showing a signed quantity, the name, the
 * manufacturer code, "color,size" and a picture loaded by MKImage.
 */
package com.syvolio.order.activity.qrcode

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

/**
 * 商品扫描界面列表的适配器
 */
class ProductScanListAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_scan_product, null) {
    // 当前的类型
    var type = 0
    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
        // Zero and positive counts get a plus sign in the primary color, e.g. 0 shows "+0" and 3
        // shows "+3"; negative counts keep their own minus sign in color_FE3D43, e.g. "-1".
        if (item.num >= 0) {
            baseViewHolder.setTextColor(R.id.tv_count, UIUtils.getColor(GlobalApplication.getContext(), R.color.colorPrimaryMps))
            baseViewHolder.setText(R.id.tv_count, "+" + item.num)
        } else {
            baseViewHolder.setTextColor(R.id.tv_count, UIUtils.getColor(GlobalApplication.getContext(), R.color.color_FE3D43))
            baseViewHolder.setText(R.id.tv_count, item.num.toString() + "")
        }
        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        baseViewHolder.setText(R.id.tv_code, item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_size, item.color + "," + item.size)
        val ivProduct = baseViewHolder.getView<ImageView>(R.id.iv_product)
        // The picture is loaded into the row's iv_product using the adapter's mContext.
        MKImage.loadImageView(mContext, item.picUrl, ivProduct)
    }
}
