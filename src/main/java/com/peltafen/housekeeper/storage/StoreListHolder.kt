/*
 * Fills one stock list row from a StoreListBean, showing its picture, manufacturer code, name,
 * stock, cost and sales counts. The views are reached through Kotlin Android Extensions synthetic
 * properties on containerView, which the ContainerOptions annotation caches in a sparse array.
 */
package com.peltafen.housekeeper.storage

import android.view.View
import android.view.ViewGroup

import com.peltafen.common.base.BaseHolder
import com.peltafen.housekeeper.R
import com.peltafen.housekeeper.data.StoreListBean
import com.peltafen.utils.utils.MKImage

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.housekeeper_item_store_list.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class StoreListHolder(
    itemView: View, override val containerView: View? = itemView
) : BaseHolder<StoreListBean>(itemView), LayoutContainer {

    override fun refreshView(bean: StoreListBean?) {
        super.refreshView(data)
        super.refreshView(data)
        addOnClickListener(R.id.iv_pic)
        // The row is inflated with a null parent, so it has no layout params from XML; this makes
        // it fill the list width and wrap its own height.
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A null bean leaves the views showing whatever the previous binding put there.
        bean?.let {
            MKImage.loadImageView(mContext, it.picUrl, iv_pic)
            tv_code.text = it.manufacturerCode
            tv_name.text = it.goodsName
            tv_store_total.text = "总库存：${it.totalStockNum}"
            tv_cost_total.text = "总成本：${it.totalCostAmount}"
            tv_three_sale.text = "${it.saleNumOf3Days}"
            tv_current_sale.text = "${it.dailySaleNum}"
            tv_7_sale.text = "${it.saleNumOf7Days}"
            tv_sale_total.text = "${it.totalSaleNum}"
            tv_30_sale.text = "${it.saleNumOf30Days}"
            tv_store_num.text = "${it.pipelineStockNum}"
        }
    }

}
