/*
 * Binds each ProductBeanNew into an item_select_pro row with picture, name and manufacturer code,
 * and reports delete clicks through the adapter's child-click listener. When choseType is 1 the
 * row also shows a quantity field whose sub and add clicks are reported the same way, while typed
 * text is written straight into item.copies by a per-row text watcher. Tapping the frame around
 * the field goes through showEdit to focus it and raise the keyboard.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.utils.utils.MKImage
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.order.R

class SelectProductAdapter(var choseType: Int) : BaseQuickAdapter<ProductBeanNew, BaseViewHolder>(R.layout.item_select_pro) {

    override fun convert(holder: BaseViewHolder, item: ProductBeanNew) {
        holder.addOnClickListener(R.id.iv_delete)
        val ivPic = holder.getView<ImageView>(R.id.iv_pic)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvCode = holder.getView<TextView>(R.id.tv_code)
        MKImage.loadRoundImageView(mContext, item.picUrl, ivPic, 10)
        tvName.text = item.goodsName
        tvCode.text = item.manufacturerCode

        //设置数量
        holder.setVisible(R.id.ll_count, choseType == 1)
        if (choseType == 1) {
            val et = holder.getView<EditText>(R.id.et_count)
            val fl = holder.getView<FrameLayout>(R.id.fl_et_count)
            holder.addOnClickListener(R.id.tv_sub)
            holder.addOnClickListener(R.id.tv_add)
            // Recycled views still carry the watcher bound to their previous item in the tag;
            // removing it first stops the setText below from writing this item's count into that
            // old item.
            val textTag = et.tag
            if (textTag != null && textTag is SimpleTextWatcher) {
                et.removeTextChangedListener(textTag)
            }
            val watcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    val value = s.toString().trim()
                    // An emptied field is stored as copies 0, e.g. deleting "3" leaves "" which
                    // becomes "0".
                    val valueReal = if (value.isEmpty()) "0" else value
                    item.copies = valueReal.toInt()
                }
            }
            // The text is filled before the new watcher is attached, so binding a row does not
            // trigger a write back into item.copies.
            et.setText(item.copies.toString())
            //将光标移至EditText尾部
            et.setSelection(et.text.length)
            et.addTextChangedListener(watcher)
            // The watcher is kept in the tag so the next bind of this view can find and remove it.
            et.tag = watcher
            fl.setOnClickListener { showEdit(et) }
            fl.tag = holder.layoutPosition
        }
    }

    /**
     * 弹起 编辑框
     */
    private fun showEdit(et_: EditText) {
        //可编辑；
        et_.isFocusable = true
        //获取焦点;也可用可编辑标识
        et_.requestFocus()
        //也可用可编辑标识；
        et_.isFocusableInTouchMode = true
        //将光标移至EditText尾部；
        et_.setSelection(et_.text.length)
        if (mContext != null) {
            // The adapter's context is cast to BaseActivity, so it has to be hosted in one or this
            // cast throws ClassCastException.
            val inputManager = (mContext as BaseActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.showSoftInput(et_, 0)
        }
    }
}
