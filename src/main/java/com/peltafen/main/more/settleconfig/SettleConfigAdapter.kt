/*
 * Renders one settle configuration row. The store names and settle-way names are each joined with
 * "、", then four labeled lines are set through Html.fromHtml, with each value wrapped in a #333333
 * font tag so it stands out from the label. Taps on tv_modify go to the adapter's child-click
 * listener.
 */
package com.peltafen.main.more.settleconfig

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.SettleConfigBean

/**
 * 结算方式配置列表适配器
 */
class SettleConfigAdapter : BaseQuickAdapter<SettleConfigBean, BaseViewHolder>(R.layout.item_settle_config) {
    override fun convert(holder: BaseViewHolder, item: SettleConfigBean) {
        holder.addOnClickListener(R.id.tv_modify)
        val tvShop = holder.getView<TextView>(R.id.tv_shop)
        val tvSettleType = holder.getView<TextView>(R.id.tv_settle_type)
        val tvPerson = holder.getView<TextView>(R.id.tv_person)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val shop = StringBuilder("")
        var settleType = StringBuilder("")
        // The separator is appended after every name except the last. Stores A, B, C give "A、B、C",
        // and a single store gives just its name. A null or empty list leaves the value blank.
        if (!item.stores.isNullOrEmpty()) {
            item.stores!!.forEachIndexed { index, store ->
                if (index == item.stores!!.size - 1) {
                    shop.append(store.storeName)
                } else {
                    shop.append(store.storeName).append("、")
                }
            }
        }

        // The settle ways are joined the same way, so ways "Cash" and "Card" give "Cash、Card".
        if (!item.settleWays.isNullOrEmpty()) {
            item.settleWays!!.forEachIndexed { index, settleWay ->
                if (index == item.settleWays!!.size - 1) {
                    settleType.append(settleWay.name)
                } else {
                    settleType.append(settleWay.name).append("、")
                }
            }
        }
        tvShop.text = Html.fromHtml("店铺/仓库：" + "<font color='#333333'>" + shop + "</font>")
        tvSettleType.text = Html.fromHtml("可选结算方式：" + "<font color='#333333'>" + settleType + "</font>")
        // editor and gmtModified are concatenated directly, so a null value appears as the text
        // "null".
        tvPerson.text = Html.fromHtml("配置人：" + "<font color='#333333'>" + item.editor + "</font>")
        tvTime.text = Html.fromHtml("配置时间：" + "<font color='#333333'>" + item.gmtModified + "</font>")
    }
}
