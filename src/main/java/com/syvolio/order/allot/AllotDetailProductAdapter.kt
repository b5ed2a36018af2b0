/*
 * Binds each ProductBeanNew of the allot detail list with its picture, code, name, count, remark
 * and cost price. It also builds a nested AllotDetailChildItemAdapter for the item's skuList. A
 * click on the picture is registered as a child click for the host to handle. Tapping a nested SKU
 * row toggles that SKU's isChecked.
 */
package com.syvolio.order.allot

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.utils.Constants
import com.syvolio.order.R

/**
 * @个人用途: 调拨详情页面adapter
 */
class AllotDetailProductAdapter : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_allot_detail_list, null) {

    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
        MKImage.loadRoundImageView(mContext, item.picUrl, baseViewHolder.getView(R.id.iv_pic), 10)
        baseViewHolder.addOnClickListener(R.id.iv_pic)
        baseViewHolder.setText(R.id.tv_code, item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        baseViewHolder.setText(R.id.tv_total_num, item.num.toString() + "件")
        baseViewHolder.setText(R.id.tv_remarks, "备注：" + item.remark)
        // The remark line is gone when remark is null or empty.
        baseViewHolder.setGone(R.id.tv_remarks, !item.remark.isNullOrEmpty())
        // Both cost price views are hidden when Constants.sensitiveList contains
        // SENSITIVE_COST_PRICE; the value below is still set on the hidden view.
        if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
            baseViewHolder.setGone(R.id.tv_cost_price, true)
            baseViewHolder.setGone(R.id.tv_cost_price_num, true)
        } else {
            baseViewHolder.setGone(R.id.tv_cost_price, false)
            baseViewHolder.setGone(R.id.tv_cost_price_num, false)
        }
        baseViewHolder.setText(R.id.tv_cost_price_num, item.costPrice)
        val mRv = baseViewHolder.getView<RecyclerView>(R.id.recyclerview)
        // Every bind gives this row's RecyclerView a fresh layout manager and child adapter; the
        // checked state survives because it lives in each ProductSkuAos.
        mRv.layoutManager = LinearLayoutManager(mRv.context)
        val mAdapter = AllotDetailChildItemAdapter()
        mRv.adapter = mAdapter
        // A tap anywhere on a child row flips that SKU's isChecked and redraws the whole child
        // list so its checkbox matches.
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { quickAdapter, _, i ->
                val data = quickAdapter.data[i] as ProductSkuAos
                data.isChecked = !data.isChecked
                quickAdapter.notifyDataSetChanged()
            }
        mAdapter.replaceData(item.skuList)
    }
}
