/*
 * Binds each price type row: a title numbered from its position, a default switch and an editable
 * name. Name edits are reported through the listener when the field loses focus. Turning a switch
 * on clears the default flag on every other row. A layout listener clears the field's focus once
 * the keyboard hides, which triggers that report.
 */
package com.peltafen.main.more.manager.pricetype

import android.graphics.Rect
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.PriceTypeBean

class PriceTypeModifyAdapter : BaseQuickAdapter<PriceTypeBean, BaseViewHolder> (
    R.layout.item_price_type_modify
){

    /**
     * Receives the trimmed new name, the row's bean and its adapter position; while null, edits
     * are dropped.
     */
    var listener: ((String, PriceTypeBean, Int) -> Unit)? = null

    fun setPriceNameChangeListener(listener: ((String, PriceTypeBean, Int) -> Unit)? = null) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, bean: PriceTypeBean) {
        holder.addOnClickListener(R.id.iv_delete)
        val editText = holder.getView<EditText>(R.id.et_name)
        val switchDefault = holder.getView<Switch>(R.id.switch_default)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // Numbering starts at 1, so position 0 shows 价格类型1.
        tvTitle.text = "价格类型${(holder.layoutPosition + 1)}"
        switchDefault.isChecked = bean.isDefault
        editText.onFocusChangeListener=OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val priceName = editText.text.toString().trim()
            // The bean is not updated here, so the listener must store the new name itself.
            if (priceName != bean.name) {
                    listener?.invoke(priceName, bean, holder.adapterPosition)
            }
        }
    }

        switchDefault.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    for (priceTypeBean in data) {
                        if (priceTypeBean.isDefault) {
                            priceTypeBean.isDefault = false
                        }
                    }
                }
                bean.isDefault = isChecked
                // A full refresh redraws the other rows' switches with their cleared flags.
                notifyDataSetChanged()
            }
        }
        if(bean.name.isNullOrEmpty()){
            editText.setText("")
        } else {
            editText.setText(bean.name)
        }
        editText.setSelection(editText.text.toString().trim().length)

        // The tag marks a recycled EditText that already has this listener, so rebinding does not
        // add another.
        if (editText.tag == null) editText.viewTreeObserver.addOnGlobalLayoutListener {
            //键盘收起后清除输入框焦点
            if (!editText.hasFocus()) return@addOnGlobalLayoutListener
            val r = Rect()
            //获取当前界面可视部分
            editText.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight: Int = editText.rootView.height
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            val heightDifference = screenHeight - r.bottom
            // A gap of 200 px or less counts as the keyboard being hidden. Clearing focus then
            // fires the focus listener, which reports the edit.
            if (heightDifference <= 200) {
                if (editText.hasFocus()) {
                    editText.clearFocus()
                }
            }
        }
        editText.tag = true
    }

}
