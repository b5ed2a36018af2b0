/*
 * Shows a list of refund rules with a name, enable switch, condition text, operator, time, a
 * default marker and a check icon. The adapter holds a switch listener and a modify flag and
 * pushes both into each holder on every bind, before setting the data. A change to either value
 * therefore reaches a row only when that row is bound again. In modify mode the check icon is
 * shown, filled for the default rule, and switch toggles pressed by the user are reported with the
 * rule and row position.
 */
package com.peltafen.main.more.other

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.syvolio.core.data.RefundRuleBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_refund_rule.*

class RufundRuleAdapter() :
    BaseQuickAdapter<RefundRuleBean, RufundRuleAdapter.RefundRuleHolder>(R.layout.item_refund_rule) {
    private var listener: SwitchOnCheckChangeListener? = null
    private var modify: Boolean = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): RefundRuleHolder {
        val view = View.inflate(mContext, R.layout.item_refund_rule, null)
        return RefundRuleHolder(view)
    }

    fun setOnCheckedChange(listener: SwitchOnCheckChangeListener) {
        this.listener = listener
    }

    override fun convert(helper: RefundRuleHolder, item: RefundRuleBean) {
        helper.setOnCheckedChange(listener)
        helper.isModify(modify)
        helper.setData(item)
    }

    fun isModify(modify: Boolean) {
        this.modify = modify
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class RefundRuleHolder(private val view: View) : BaseHolder<RefundRuleBean>(view), LayoutContainer {

        private var listener: SwitchOnCheckChangeListener? = null
        private var modify: Boolean = false

        /**
         * A null bean leaves the row's views as they were, but the click target and switch
         * listener are still set, and a toggle then reports a null bean.
         */
        override fun refreshView(bean: RefundRuleBean?) {
            super.refreshView(bean)
            addOnClickListener(R.id.iv_check)
            if (bean != null) {
                tv_name.text = bean.name
                // enabled and isDefault are compared with 1, so any other value, including 0,
                // reads as off or not default.
                tv_switch.isChecked = bean.enabled == 1
                tv_content.text = "退货条件：${bean.ruleContent}"
                tv_person.text = "操作人：${bean.lastOperateName}"
                if (bean.isDefault == 1) {
                    iv_check.setImageResource(R.mipmap.icon_blue_checked)
                    tv_default.visibility = View.VISIBLE
                } else {
                    iv_check.setImageResource(R.mipmap.icon_blue_unchecked)
                    tv_default.visibility = View.GONE
                }
                // iv_check is shown only in modify mode, whatever the default state.
                if (modify) {
                    iv_check.visibility = View.VISIBLE
                } else {
                    iv_check.visibility = View.GONE
                }
                tv_time.text = bean.lastOperateTime
            }
            // Only user-initiated toggles are reported, not programmatic setChecked calls
            tv_switch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    listener?.onChange(isChecked, bean, layoutPosition)
                }
            }

        }

        override val containerView: View
            get() = view

        fun isModify(modify: Boolean) {
            this.modify = modify
        }

        fun setOnCheckedChange(listener: SwitchOnCheckChangeListener?) {
            this.listener = listener
        }
    }

    interface SwitchOnCheckChangeListener {
        fun onChange(isChecked: Boolean, bean: RefundRuleBean?, position: Int)
    }
}
