/*
 * Fills one product row of a delivery record through Kotlin synthetic view lookups on
 * containerView, cached in a SparseArray. refreshView loads the picture and sets the name,
 * manufacturer code, colour with size, and delivered number. It shows saleNum only when isShowSale
 * is true.
 */
package com.peltafen.main.deliver.adapter

import android.view.View
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_product_deliver_record_main.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class DeliverRecordProHolder(var isShowSale: Boolean = true, view: View, override val containerView: View? = view) : BaseHolder<ProductBeanNew>(view),
        LayoutContainer {
    override fun refreshView(data: ProductBeanNew?) {
        super.refreshView(data)
        // A null bean leaves every view as it was and registers no picture click.
        if (data != null) {

            MKImage.loadImageView(mContext, data.picUrl, iv_pic)
            tv_name.text = data.goodsName
            tv_code.setText(data.manufacturerCode)
            // Colour and size are joined with a comma, so "Red" and "M" show as "Red,M".
            tv_sku.setText(data.color + "," + data.size)
            tv_deliver_num.setText("" + data.num)
            if (isShowSale) {
                ll_num.visibility = View.VISIBLE
                tv_num.setText("" + data.saleNum)
            } else {
                ll_num.visibility = View.GONE
            }
            // Registering iv_pic lets picture taps reach the owning adapter's item-child listener,
            // which DeliverRecordAdapter turns into image clicks.
            addOnClickListener(R.id.iv_pic)

        }
    }


}
