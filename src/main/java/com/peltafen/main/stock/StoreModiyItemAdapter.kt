/*
 * Binds each stock row (colour, size, real stock and an editable adjusted count) and keeps the
 * row's ColorStockDetail afterStockNum in step with what is typed. Taps on the subtract and add
 * buttons go to the host as child clicks, while the callback set through setChildNumChangeListener
 * fires whenever a typed edit changes a bean's count. Because row views are recycled, convert
 * detaches the watcher stored in the EditText tag before filling in the new text. It then attaches
 * a watcher bound to the current bean. isOperation switches the count field between editable and
 * read-only.
 */
package com.peltafen.main.stock

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher

class StoreModiyItemAdapter(var isOperation: Boolean) : BaseQuickAdapter<ColorStockDetail, BaseViewHolder>(R.layout.item_store_modify){

    /**
     * Stays null until setChildNumChangeListener is called; until then edits still update the
     * beans but nobody is notified.
     */
    private var listener: (() -> Unit)? = null

    fun setChildNumChangeListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, bean: ColorStockDetail) {
        // Registered as child clicks, so the host's item-child-click listener receives these taps
        // rather than this adapter.
        holder.addOnClickListener(R.id.tv_sub)
        holder.addOnClickListener(R.id.tv_add)
        val tvColor = holder.getView<TextView>(R.id.tv_color)
        val tvSize = holder.getView<TextView>(R.id.tv_size)
        val tvStore = holder.getView<TextView>(R.id.tv_store)
        val tvNum = holder.getView<EditText>(R.id.tv_num)
        // The recycled view keeps the previous row's watcher in its tag
        if (tvNum.tag is SimpleTextWatcher) {
            tvNum.removeTextChangedListener(tvNum.tag as SimpleTextWatcher)
        }
        // Without permission the field cannot take focus or show a cursor, so a tap only shows a
        // toast.
        if (!isOperation) {
            tvNum?.apply { isCursorVisible = false }
            tvNum?.apply { isFocusable = false }
            tvNum?.setOnClickListener {
                if (!isOperation) {
                    ToastUtils.showToast("当前无此仓库的操作权限，请联系管理员")
                }
            }
        } else {
            // Focus is switched back on explicitly because a recycled view may have been made
            // unfocusable by an earlier bind.
            tvNum?.apply { isFocusable = true }
            tvNum?.apply { isCursorVisible = true }
        }
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val text = s.toString().trim()
                if (text.isBlank()) {
                    bean.afterStockNum = 0
                    listener?.invoke()
                    return
                }
                // A lone sign typed before any digit is treated as 0 until a digit follows, so it
                // is never passed to parseInt.
                if (text == "-" || text == "+") {
                    bean.afterStockNum = 0
                    listener?.invoke()
                    return
                }
                val atoi = Integer.parseInt(text)
                // Out-of-range input is clamped; setText triggers this watcher again
                if (atoi < -99999) {
                    tvNum?.setText("-99999")
                    return
                }
                if (atoi > 99999) {
                    tvNum?.setText("99999")
                    return
                }
                bean.afterStockNum = atoi
                listener?.invoke()
            }
        }
        // The text is set before the watcher is attached, so filling in a bound row neither writes
        // to the bean nor notifies the listener.
        tvNum.setText(bean.afterStockNum.toString())
        tvNum.addTextChangedListener(watcher)
        tvNum.tag = watcher
        // Only the first row shows the colour; INVISIBLE keeps the column's width, so sizes stay
        // aligned.
        if (holder.adapterPosition == 0) {
            tvColor.visibility = View.VISIBLE
        } else {
            tvColor.visibility = View.INVISIBLE
        }
        tvColor.text = bean.color
        tvSize.text = bean.size
        tvStore.text = bean.realStockNum.toString()
    }
}
