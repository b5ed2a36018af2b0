/*
 * Binds editable rows of CustomTypeBean: text watchers copy the name and expiry days into the
 * bound item, and switches set its expire and default flags. Each watcher is stored in its
 * EditText's tag, so a recycled row can drop the previous item's watcher before a new one is
 * added. Turning one row's default switch on clears the default of every item in the adapter's
 * data and rebinds the list, so at most one item is default after that tap.
 */
package com.peltafen.main.more.manager.customertype

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.res.MenuTextView
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.CustomTypeBean

class CustomTypeModifyAdapter : BaseQuickAdapter<CustomTypeBean, BaseViewHolder>(R.layout.item_custom_type_modify) {
    override fun convert(helper: BaseViewHolder, item: CustomTypeBean) {
        // Clicks on the delete icon and the price menu are reported through the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.menu_price)
        val nameEt = helper.getView<EditText>(R.id.et_name)
        val priceTypeMenu = helper.getView<MenuTextView>(R.id.menu_price)
        val defaultSwitch = helper.getView<Switch>(R.id.switch_default)
        val dueSwitch = helper.getView<Switch>(R.id.switch_due_time)
        val tvForver = helper.getView<TextView>(R.id.tv_forever)
        val timeEt = helper.getView<EditText>(R.id.et_time)
        val timeLl = helper.getView<LinearLayout>(R.id.ll_time)
        val line = helper.getView<View>(R.id.line)

        //先移除Watcher
        if (nameEt.tag is SimpleTextWatcher) {
            // Without this step, a reused EditText would keep writing into the item it was bound
            // to before.
            nameEt.removeTextChangedListener(nameEt.tag as SimpleTextWatcher)
        }
        if (timeEt.tag is SimpleTextWatcher) {
            timeEt.removeTextChangedListener(timeEt.tag as SimpleTextWatcher)
        }

        val nameWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                item.name = s.toString().trim()
            }
        }
        val timeWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Blank text sets 0, and the parse below then fails and is ignored; non-numeric
                // text such as "3a" keeps the old value, while "30" sets 30.
                if (s.toString().isBlank()) {
                    item.expireDays = 0
                }
                try {
                    item.expireDays = s.toString().trim().toInt()
                }catch (e:Exception){

                }
            }
        }

        nameEt.addTextChangedListener(nameWatcher)
        nameEt.tag = nameWatcher
        // The watcher is already attached, so setting the text also writes it back, and a null
        // name becomes an empty string.
        nameEt.setText(item.name ?: "")

        timeEt.addTextChangedListener(timeWatcher)
        timeEt.tag = timeWatcher
        // Zero expiry days is shown as an empty field.
        timeEt.setText(if (item.expireDays == 0) "" else item.expireDays.toString())

        priceTypeMenu.text = item.priceTypeName

        dueSwitch.isChecked = item.isExpire
        dueSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                item.isExpire = isChecked
                if (isChecked) {
                    timeLl.visibility = View.VISIBLE
                    tvForver.text = ""
                    line.visibility = View.VISIBLE
                } else {
                    timeLl.visibility = View.GONE
                    tvForver.text = "永久有效"
                    line.visibility = View.GONE
                }
            }
        }
        if (item.isExpire) {
            timeLl.visibility = View.VISIBLE
            tvForver.text = ""
        } else {
            timeLl.visibility = View.GONE
            tvForver.text = "永久有效"
        }
        defaultSwitch.isChecked = item.isDefault
        defaultSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                // Clearing every item and then notifying refreshes the switches in the other rows;
                // unchecking only clears this item, which can leave no default at all.
                if (isChecked) {
                    for (bean in data) {
                        bean.isDefault = false
                    }
                    item.isDefault = isChecked
                    notifyDataSetChanged()
                } else {
                    item.isDefault = isChecked
                }
            }
        }
    }
}
