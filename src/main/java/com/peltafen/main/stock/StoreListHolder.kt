/*
 * Binds one stock row: picture, code, name, stock, sale and production counts, SKU text and
 * supplier. The adapter's tag decides whether the sales total block appears.
 * Constants.sensitiveList decides whether the supplier is shown. Clicks on the picture and the
 * modify button are registered on each bind, so the adapter's child click listener receives them.
 * Views are found through containerView on each bind.
 */
package com.peltafen.main.stock

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.data.StockBean
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.utils.Constants

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class StoreListHolder(view: View, var tag: String, override val containerView: View? = view) :
    BaseHolder<StockBean>(view),
    LayoutContainer {

    override fun refreshView(bean: StockBean?) {
        super.refreshView(data)
        addOnClickListener(R.id.iv_pic)
        addOnClickListener(R.id.btn_modify)
        getItemView().layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This is a substring test, so any tag containing "finish" shows the sales total block and
        // all other tags hide it.
        containerView!!.findViewById<LinearLayout>(R.id.ll_sale_total).visibility =
            if (tag.contains("finish")) View.VISIBLE else View.GONE
        // When bean is null, only the clicks and the sales block are set, and the texts keep
        // whatever the row showed before.
        bean?.apply {
            MKImage.loadImageView(mContext, picUrl, containerView!!.findViewById<ImageView>(R.id.iv_pic))
            containerView!!.findViewById<TextView>(R.id.tv_code).text = manufacturerCode
            containerView!!.findViewById<TextView>(R.id.tv_name).text = goodsName
            containerView!!.findViewById<TextView>(R.id.tv_store_total).text = "总库存：$totalStockNum"
            containerView!!.findViewById<TextView>(R.id.tv_sale_total).text = totalSaleNum.toString()
            containerView!!.findViewById<TextView>(R.id.tv_store_num).text =
                pipelineStockNum.toString()
            containerView!!.findViewById<TextView>(R.id.tv_sale_production).text =
                productionWaitWarehoused.toString()
            containerView!!.findViewById<TextView>(R.id.tv_sku).text =
                "$color,$size"
            // The SKU line is hidden only when both color and size are blank; if either has text,
            // it shows.
            containerView!!.findViewById<TextView>(R.id.tv_sku).visibility = if (color.isNullOrBlank() && size.isNullOrBlank()) View.GONE else View.VISIBLE
            containerView!!.findViewById<TextView>(R.id.tv_supplier).text = supplier
            /**
             * 供应商判断权限
             */
            if (!Constants.sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)) {
                containerView!!.findViewById<TextView>(R.id.tv_supplier)?.visibility = View.GONE
            } else {
                // Visibility is set in both branches because rows are reused, and a row hidden for
                // one item must show again for the next.
                containerView!!.findViewById<TextView>(R.id.tv_supplier)?.visibility = View.VISIBLE
            }
        }
    }
}
