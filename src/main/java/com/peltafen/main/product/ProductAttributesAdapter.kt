/*
 * Binds each product attribute to a row that shows either an editable text field or a tappable
 * label, chosen by the bean's controlType. Text typed into the field is written straight back into
 * the bound bean, so the adapter's data list always holds the current input. Taps on the label
 * reach the host through the adapter's child-click listener.
 */
package com.peltafen.main.product

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductAttributeBean

class ProductAttributesAdapter :
    BaseQuickAdapter<ProductAttributeBean, BaseViewHolder>(R.layout.item_product_attribute) {
    override fun convert(holder: BaseViewHolder, bean: ProductAttributeBean) {
        val tvText = holder.getView<TextView>(R.id.tv_text)
        val tvMenu = holder.getView<TextView>(R.id.tv_menu)
        val editName = holder.getView<EditText>(R.id.edit_name)
        holder.addOnClickListener(R.id.tv_text)
        // A recycled view still carries the previous row's watcher in its tag. Removing it stops
        // edits from being written into the old bean, and stops the setText below from firing it.
        if (editName.tag is SimpleTextWatcher) {
            val s = editName!!.tag as SimpleTextWatcher
            editName!!.removeTextChangedListener(s)
        }
        val editNameWatcher =  object : SimpleTextWatcher() {
            override fun  afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                bean.attributeValue = editable.toString().trim()
            }
        }

        editName.addTextChangedListener(editNameWatcher)
        // The tag is kept so that the next bind of this view can find and remove this watcher.
        editName.tag = editNameWatcher
        // A controlType of 0 shows the editable field. Any other value shows the read-only label.
        if (bean.controlType == 0) {
            editName.visibility = View.VISIBLE
            tvText.visibility = View.GONE
            // This runs after the new watcher is attached, so it fires the watcher and stores the
            // trimmed value back into the bean.
            editName.setText(bean.attributeValue)
        } else {
            editName.visibility = View.GONE
            tvText.visibility = View.VISIBLE
            // A null or empty value shows the required or optional marker in place of a value.
            tvText.text = if (TextUtils.isEmpty(bean.attributeValue)) {
                if (bean.isRequired) "必填" else "选填"
            } else {
                bean.attributeValue
            }
        }
        tvMenu.text = bean.attributeName
        editName.hint = if (bean.isRequired) "必填" else "选填"
    }

}
