/*
 * Lists staff as checkboxes, and ticking one adds or removes that person's id in a list the caller
 * passes to setSelectId. Staff whose superEmployee flag is set are always shown ticked and cannot
 * be changed.
 */
package com.peltafen.main.more.manager.shop

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.StaffBean

class SelectEmployeeAdapter : BaseQuickAdapter<StaffBean, BaseViewHolder>(R.layout.item_select_role) {
    /**
     * The caller's own list, not a copy, so taps change it directly. While it is null, taps only
     * update the bean.
     */
    private var selectEmployee: ArrayList<String>? = null


    override fun convert(helper: BaseViewHolder, bean: StaffBean) {
        val checkBox = helper.getView<CheckBox>(R.id.checkbox)
        checkBox.text = bean.realName
        // Marks the bean itself as checked, so the flag stays set on later binds.
        if (bean.superEmployee) bean.isChecked = true
        checkBox.isChecked = bean.isChecked
        checkBox.isEnabled = !bean.superEmployee
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                bean.isChecked = isChecked
                // Adds or removes the id based on whether the list already holds it, not on
                // isChecked. A null id is stored as "".
                selectEmployee?.apply {
                    if (contains(bean.id))
                        remove(bean.id)
                    else
                        add(bean.id ?: "")
                }
            }
        }

    }

    fun setSelectId(selectId: ArrayList<String>?) {
        selectEmployee = selectId
    }


}
