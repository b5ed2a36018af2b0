/*
 * Binds one colour/size line of a goods entry, showing its inbound quantity and formatted amount.
 * The delete icon is shown only when type is 0, and taps on it reach the owner through the
 * child-click listener.
 */
package com.peltafen.main.outgoing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockResponseDTO

/**
 * 外发入库单一款货品下的颜色/尺码行：入库数量、金额；type 0（开单）可删除
 */
class OutReceiptSizeAdapter(var type: Int = 0) :
    BaseQuickAdapter<PendStockResponseDTO, BaseViewHolder>(R.layout.item_out_receipt_size) {
    override fun convert(helper: BaseViewHolder, item: PendStockResponseDTO) {
        helper.setText(R.id.tv_size_name, "${item.colour}/${item.size}")
        helper.setText(R.id.tv_warehousing_num, item.theInStorageNum)
        helper.setText(R.id.tv_all_price, MpsUtils.changeValue(item.thePriceNum))
        // setGone shows the icon when the condition is true, so type 0 shows it and any other type
        // hides it.
        helper.setGone(R.id.iv_delete, type == 0)
        // The click is registered even when the icon is hidden, but a gone view receives no taps.
        helper.addOnClickListener(R.id.iv_delete)
    }
}
