/*
 * Binds each ProductBeanNew to an inventory-record row showing a rounded picture, the manufacturer
 * code, the name, "color,size", the count and an optional remark. Taps on the picture and on the
 * count are registered as child clicks for the host to handle. canEdit only changes the count's
 * background.
 */
package com.peltafen.main.inventory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.MKImage
import com.syvolio.core.data.ProductBeanNew

class InventoryRecordProductAdapter(): BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_inventory_record_list, null) {

    /**
     * Read on every bind, so changing it restyles only rows bound afterwards unless the adapter is
     * refreshed.
     */
    var canEdit = true

    override fun convert(baseViewHolder: BaseViewHolder, item: ProductBeanNew) {
        MKImage.loadRoundImageView(mContext, item.picUrl, baseViewHolder.getView(R.id.iv_pic), 10)
        baseViewHolder.addOnClickListener(R.id.iv_pic)
        baseViewHolder.addOnClickListener(R.id.tv_total)
        baseViewHolder.setText(R.id.tv_code, item.manufacturerCode)
        baseViewHolder.setText(R.id.tv_name, item.goodsName)
        // A null color or size prints as "null" through the string template, e.g. "null,M".
        baseViewHolder.setText(R.id.tv_type, "${item.color},${item.size}")
        baseViewHolder.setText(R.id.tv_total, "${item.num}")
        if (canEdit) {
            // The rounded white drawable marks the count as tappable; otherwise it gets a plain
            // white background.
            baseViewHolder.setBackgroundRes(R.id.tv_total, R.drawable.btn_white_bg_radius4)
        } else {
            baseViewHolder.setBackgroundRes(R.id.tv_total, R.color.white)
        }
        baseViewHolder.setText(R.id.tv_remarks, "备注：${item.remark}")
        // The second argument is visibility, so the remark shows only when it is non-empty and is
        // gone otherwise.
        baseViewHolder.setGone(
            R.id.tv_remarks,
            !item.remark.isNullOrEmpty()
        )

    }
}
