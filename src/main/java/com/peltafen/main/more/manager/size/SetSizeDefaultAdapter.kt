/*
 * Binds each SizeBean to a checkbox row showing its name and default flag, and writes user toggles
 * back into that bean's isDefault.
 */
package com.peltafen.main.more.manager.size

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.SizeBean

class SetSizeDefaultAdapter : BaseQuickAdapter<SizeBean, BaseViewHolder>(R.layout.item_color_default) {
    override fun convert(holder: BaseViewHolder, bean: SizeBean) {
        val itemView = holder.getView<CheckBox>(R.id.cb_name)
        itemView.text = bean.name
        itemView.isChecked = bean.isDefault
        itemView.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                bean.isDefault = b
            }
        }

    }
}
