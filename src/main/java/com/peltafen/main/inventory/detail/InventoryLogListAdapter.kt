/*
 * Binds each InventoryLogBean to a stock-take log row showing the batch number, the creator, the
 * counted total and the creation time. No child clicks are registered, so only whole-row clicks
 * reach the host.
 */
package com.peltafen.main.inventory.detail

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.InventoryLogBean

class InventoryLogListAdapter :
    BaseQuickAdapter<InventoryLogBean, BaseViewHolder>(R.layout.item_inventory_log) {


    override fun convert(holder: BaseViewHolder, bean: InventoryLogBean) {

        val tv_code  = holder.getView<TextView>(R.id.tv_code)
        val tv_person = holder.getView<TextView>(R.id.tv_person)
        val tv_num   = holder.getView<TextView>(R.id.tv_num)
        val tv_time  = holder.getView<TextView>(R.id.tv_time)


        tv_code.text = "批次号：${bean.recordNo}"
        tv_person.text = bean.creatorName
        // Html.fromHtml colours only the count, e.g. takeStockCount 30 shows "数量：30" with "30"
        // coloured.
        tv_num.text = Html.fromHtml("数量：<font color='#7468F2'>${bean.takeStockCount}</font>")

        tv_time.text = "创建时间：${bean.gmtCreate}"

    }

}
