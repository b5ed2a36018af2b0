/*
 * Fills one out-of-stock product row with its image, name, manufacturer code, a bold coloured
 * total shortage count and a one-line summary of per-SKU shortages. Views are reached through the
 * Kotlin synthetic cache on containerView.
 */
package com.syvolio.order.deliver.outofstock

import android.text.Html
import android.view.View
import android.view.ViewGroup

import com.peltafen.common.base.BaseHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.order.data.DeliverOutOfStockBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_deliver_out.*

//缺货详情
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY) // Use SparseArray for cache
class DeliverOutHolder(view: View, override val containerView: View? = view) : BaseHolder<DeliverOutOfStockBean>(view), LayoutContainer {

    override fun refreshView(data: DeliverOutOfStockBean?) {
        super.refreshView(data)
        // This runs before the null check on every bind. The adapter inflates rows with no parent,
        // so the layout root's own params are not kept; these give the row full width and wrapped
        // height.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (null == data) {
            return
        }

        MKImage.loadImageView(mContext, data.picUrl, iv_pic)
        tv_name.text = data.productName
        tv_code.text = data.manufacturerCode
        tv_num.text = Html.fromHtml("共 <font color='#7468F2'><strong>" + data.shortNum + "</strong></font> 件")

        // Entries are joined as "color/size count件" with ';' between them and none after the last.
        // For example, red/M 2 and blue/L 1 give "red/M 2件;blue/L 1件". A null or empty list sets
        // empty text.
        val stringBuilder = StringBuilder()
        val list = data.skuList
        if (null != list && list.any()) {
            for (i in 0 until data.skuList.size){
                if (i != data.skuList.size - 1) {
                    stringBuilder.append(list[i].color + "/" + list[i].size + " " + list[i].shortNum + "件")
                    stringBuilder.append(";")
                } else {
                    stringBuilder.append(list[i].color + "/" + list[i].size + " " + list[i].shortNum + "件")
                }
            }
        }
        tv_sku.text = stringBuilder.toString()

    }

}
