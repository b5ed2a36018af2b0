/*
 * Binds points-rule rows, showing either a spend threshold with its points or a no-points row. It
 * registers the default and delete views so the adapter's child-click listener receives their
 * taps.
 */
package com.peltafen.main.integral

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.IntegralCreateBean

class IntegralCreatAdapter : BaseQuickAdapter<IntegralCreateBean, BaseViewHolder>(R.layout.item_integral_creat) {
    override fun convert(holder: BaseViewHolder, bean: IntegralCreateBean) {
        // Both listeners are registered on every bind, including rows where the delete icon is
        // hidden.
        holder.addOnClickListener(R.id.tv_default)
        holder.addOnClickListener(R.id.iv_delete)
        val tv_condition = holder.getView<TextView>(R.id.tv_condition)
        val tv_num = holder.getView<TextView>(R.id.tv_num)
        val iv_delete = holder.getView<ImageView>(R.id.iv_delete)
        // For example, amount 100 and integral 5 show 消费100元 and 5积分; without points the count is
        // cleared so a recycled view keeps no old value.
        if (bean.hasIntegral) {
            tv_condition.text = "消费${bean.amount}元"
            iv_delete.visibility = View.VISIBLE
            tv_num.text = bean.integral.toString() + "积分"
        } else {
            tv_condition.text = "本单无积分"
            iv_delete.visibility = View.GONE
            tv_num.text = ""
        }
    }
}
