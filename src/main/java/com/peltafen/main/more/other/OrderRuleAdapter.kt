/*
 * Shows a list of order rules, each row with a name, last operator, time, an enable switch, a
 * default marker or button, and a nested list of discount tiers. The adapter keeps one switch
 * listener and hands it to each holder on every bind, before the row's data is set. The holder
 * then reports only toggles the user pressed, along with the rule and its current row position.
 * Discount tiers are drawn by a separate adapter that is created anew for each bind.
 */
package com.peltafen.main.more.other

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.syvolio.core.data.OrderDiscount
import com.syvolio.core.data.OrderRuleBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_order_rule.*

class OrderRuleAdapter() :
    BaseQuickAdapter<OrderRuleBean, OrderRuleAdapter.OrderRuleHolder>(R.layout.item_order_rule) {
    // Copied into each holder at bind time, so a listener set after rows are bound reaches those
    // rows only when they are bound again.
    private var listener: SwitchOnCheckChangeListener? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): OrderRuleHolder {
        val view = View.inflate(mContext, R.layout.item_order_rule, null)
        return OrderRuleHolder(view)
    }

    fun setOnCheckedChange(listener: SwitchOnCheckChangeListener) {
        this.listener = listener
    }


    override fun convert(helper: OrderRuleHolder, item: OrderRuleBean) {
        helper.setOnCheckedChange(listener)
        helper.setData(item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class OrderRuleHolder(override val containerView: View) : BaseHolder<OrderRuleBean>(containerView),
        LayoutContainer {

        private var listener: SwitchOnCheckChangeListener? = null

        override fun refreshView(bean: OrderRuleBean) {
            super.refreshView(bean)
            tv_name.text = bean.name
            tv_person.text = bean.lastOperateName
            tv_time.text = bean.lastOperateTime
            tv_switch.isChecked = bean.enable

            addOnClickListener(R.id.btn_default)
            addOnClickListener(R.id.btn_modify)
            // Exactly one of the default label and the set-default button is visible:
            // defaultChoose true shows the label and hides the button, false does the reverse.
            if (bean.defaultChoose) {
                tv_default.visibility = View.VISIBLE
                btn_default.visibility = View.GONE
            } else {
                tv_default.visibility = View.GONE
                btn_default.visibility = View.VISIBLE
            }

            recyclerview.layoutManager = LinearLayoutManager(mContext)
            // A null detail list becomes an empty one, so the nested list shows no rows instead of
            // failing.
            val adapter = OrderDiscountAdapter(bean.detail ?: ArrayList())
            recyclerview.adapter = adapter

            // Only user-initiated toggles are reported, not programmatic setChecked calls
            tv_switch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    // layoutPosition is read when the toggle happens, so it gives the row's
                    // position at that moment rather than at bind time.
                    listener?.onChange(isChecked, bean, layoutPosition)
                }
            }
        }

        fun setOnCheckedChange(listener: SwitchOnCheckChangeListener?) {
            this.listener = listener
        }

    }

    class OrderDiscountAdapter(data: ArrayList<OrderDiscount>) :
        BaseQuickAdapter<OrderDiscount, BaseViewHolder>(
            R.layout.item_order_discount, data
        ) {

        override fun convert(holder: BaseViewHolder, bean: OrderDiscount) {
            holder.getView<TextView>(R.id.tv_text).text =
                "订单金额=" + bean.preferentialTerms + "，订单折扣：" + bean.discount + "折"

        }
    }

    interface SwitchOnCheckChangeListener {
        fun onChange(isChecked: Boolean, bean: OrderRuleBean, position: Int)
    }
}
