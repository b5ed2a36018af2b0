/*
 * Fills one product row of a delivery record with its picture, name, code, colour and size, its
 * delivered count num and its purchased count saleNum.
 */
package com.syvolio.order.detail

import android.view.View
import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_product_deliver_record.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class DeliverRecordProHolder(view: View, override val containerView: View = view) :BaseHolder<ProductBeanNew>(view),LayoutContainer{
    override fun refreshView(data: ProductBeanNew?) {
        super.refreshView(data)
        data?.let {
            // The row number counts from one based on the adapter position, so the first product
            // shows 1; the value is taken at bind time.
            tv_no.text = (adapterPosition+1).toString()
            MKImage.loadImageView(mContext, it.picUrl, iv_pic)
            tv_name.text = it.goodsName
            tv_code.text = it.manufacturerCode
            tv_sku.text = it.color+";"+it.size
            tv_deliver_num.text = it.num.toString()
            tv_num.text = "购买数量："+it.saleNum
        }
    }

}
