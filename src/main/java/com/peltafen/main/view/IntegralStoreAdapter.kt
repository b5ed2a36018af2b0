/*
 * Lists stores as checkboxes that show and edit each item's isDefault flag; only user presses
 * write back, so setting the box while a row is rebound cannot change another item.
 */
package com.peltafen.main.view

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.IntegralStoreBean

class IntegralStoreAdapter() : BaseQuickAdapter<IntegralStoreBean, BaseViewHolder>(R.layout.item_integral_store) {

    override fun convert(helper: BaseViewHolder, item: IntegralStoreBean) {
        val checkbox: CheckBox = helper.getView<CheckBox>(R.id.checkbox)
        // Set before the new listener is attached; a recycled view's old listener ignores this
        // because the view is not pressed.
        checkbox.isChecked = item.isDefault
        checkbox.text = item.storeName
        checkbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (buttonView.isPressed){
                item.isDefault = isChecked
            }
        }
    }
}
