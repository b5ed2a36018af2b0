/*
 * Binds one colour/size line of a goods item in the nested list. The entry whose colorId is "-1"
 * is shown as a bold, accent-coloured subtotal row, and every other entry is shown as
 * "colour/size" in normal style.
 */
package com.peltafen.main.outgoing

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockResponseDTO

class SkuIndoOrderByGoodsSizeAdapter(var type: Int = 0) : BaseQuickAdapter<PendStockResponseDTO, BaseViewHolder>(R.layout.item_sku_info_goods_size) {
    override fun convert(helper: BaseViewHolder, item: PendStockResponseDTO) {
        val tvSizeName = helper.getView<TextView>(R.id.tv_size_name)
        val tvWarehousingNum = helper.getView<TextView>(R.id.tv_warehousing_num)
        val tvAllPrice = helper.getView<TextView>(R.id.tv_all_price)
        helper.setText(R.id.tv_warehousing_num, item.theInStorageNum)
        helper.setText(R.id.tv_all_price, MpsUtils.changeValue(item.thePriceNum))
        if (item.colorId == "-1") {
            helper.setText(R.id.tv_size_name, "小计：")
            tvSizeName.typeface = Typeface.DEFAULT_BOLD
            tvWarehousingNum.typeface = Typeface.DEFAULT_BOLD
            tvAllPrice.typeface = Typeface.DEFAULT_BOLD
            tvWarehousingNum.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_7468F2))
            tvAllPrice.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_7468F2))

        } else {
            helper.setText(R.id.tv_size_name, "${item.colour}/${item.size}")
            // Typeface and colour are set in both branches because a recycled holder may last have
            // shown the subtotal style.
            tvSizeName.typeface = Typeface.DEFAULT
            tvWarehousingNum.typeface = Typeface.DEFAULT
            tvAllPrice.typeface = Typeface.DEFAULT
            tvWarehousingNum.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_333333))
            tvAllPrice.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_333333))
        }
        // With the one header added by SkuIndoOrderByGoodsAdapter, data rows sit at adapter
        // positions 1 to data.size, so this hides the divider only under the last row; e.g. a
        // header plus 3 lines hides it at position 3.
        if (helper.adapterPosition == data.size) {
            helper.setGone(R.id.view_line, false)
        }else{
            helper.setGone(R.id.view_line, true)
        }
    }
}
