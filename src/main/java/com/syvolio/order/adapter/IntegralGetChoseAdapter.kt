/*
 * Lists integral options as radio rows and notifies an optional listener after a choice. Clicking
 * a row unchecks every item in the data and checks the clicked one.
 */
package com.syvolio.order.adapter

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.order.R

class IntegralGetChoseAdapter : BaseQuickAdapter<IntegralCreateBean, BaseViewHolder>(R.layout.item_integral_get_chose, null) {
    var checkedListener: CheckedListener? = null

    override fun convert(baseViewHolder: BaseViewHolder,item: IntegralCreateBean) {
        // A row without integral shows a fixed "no integral for this order" text instead of the
        // amount-to-integral ratio.
        baseViewHolder.setText(R.id.tv_type, if (item.hasIntegral) "${item.amount}元=${item.integral}积分" else "本单无积分")
        baseViewHolder.setGone(R.id.tv_default, item.isDefault)
        val cbIntegral: RadioButton = baseViewHolder.getView(R.id.cb_integral)
        cbIntegral.isChecked = item.isChecked
        cbIntegral.setOnClickListener {
            // Only the model flags change here. The adapter does not call notify, so other rows
            // redraw only if the listener refreshes the list.
            data.forEach { it.isChecked = false }
            item.isChecked = true
            checkedListener?.onBtnClick()
        }

    }

}
