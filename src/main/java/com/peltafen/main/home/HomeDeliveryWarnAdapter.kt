/*
 * Binds each HomeDeliveryWarningBean into a delivery-warning row: order number, factory, produced
 * quantity, expected delivery date, outstanding quantity and a colored status label. convert fills
 * the text fields and hands the status value to setStatus, which sets both the label and its
 * color.
 */
package com.peltafen.main.home

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.HomeDeliveryWarningBean

class HomeDeliveryWarnAdapter : BaseQuickAdapter<HomeDeliveryWarningBean, BaseViewHolder>(R.layout.item_home_delivery_warn_order) {
    override fun convert(holder: BaseViewHolder, bean: HomeDeliveryWarningBean) {
        holder.setText(R.id.tv_delivery_warn_order_id, "工序单号：${bean.produceProcessNum}")
        setStatus(holder, bean.deliveryWarning)
        holder.setText(R.id.tv_delivery_warn_order_factory, "加工厂：${bean.processProviderName}")
        holder.setText(R.id.tv_delivery_warn_order_finish_num, "${bean.produceNum}")
        // Keeps only the text before the first space, so a value holding a date and a time shows
        // just the leading part, while a null value shows an empty string.
        holder.setText(R.id.tv_delivery_warn_order_time, "${bean.expectedDeliveryDate?.split(" ")?.getOrNull(0) ?: ""}")
        // The outstanding count is produceNum minus receiveNum, with null read as 0: 100 produced
        // and 30 received shows 70, and a null receiveNum shows the full produceNum.
        holder.setText(R.id.tv_delivery_warn_order_incomplete_num, "${(bean.produceNum ?: 0) - (bean.receiveNum ?: 0)}")
    }

    /**
     * Status 3 gets the red label and 2 the orange one; every other value, null included, falls to
     * the gray label.
     */
    private fun setStatus(holder: BaseViewHolder, status: Int?) {
        when {
            // 3=有风险
            status == 3 -> {
                holder.setText(R.id.tv_delivery_warn_order_status, "有风险")
                holder.setTextColor(R.id.tv_delivery_warn_order_status, ContextCompat.getColor(mContext, R.color.color_FF3141))
            }
            // 2=临近
            status == 2 -> {
                holder.setText(R.id.tv_delivery_warn_order_status, "临近")
                holder.setTextColor(R.id.tv_delivery_warn_order_status, ContextCompat.getColor(mContext, R.color.color_FF9F18))
            }
            else -> {
                holder.setText(R.id.tv_delivery_warn_order_status, "已过期")
                holder.setTextColor(R.id.tv_delivery_warn_order_status, ContextCompat.getColor(mContext, R.color.color_999999))
            }
        }
    }
}
