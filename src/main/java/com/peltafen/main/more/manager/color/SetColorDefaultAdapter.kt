/*
 * Shows each ColorBean as a checkbox with its name and default flag, and writes the flag back to
 * the bean only when the user taps the box.
 */
package com.peltafen.main.more.manager.color

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ColorBean

class SetColorDefaultAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_color_default) {
    override fun convert(helper: BaseViewHolder, item: ColorBean) {
        val cbName = helper.getView<CheckBox>(R.id.cb_name)
        cbName.text = item.name
        cbName.isChecked = item.isDefault
        cbName.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                item.isDefault = isChecked
            }
        }
    }
}
