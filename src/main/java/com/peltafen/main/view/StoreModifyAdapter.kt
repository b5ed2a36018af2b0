/*
 * Binds each StoreModifyBean to a row showing color, size and current stock, and writes the
 * editable new-stock field back into that same bean as the user types.
 */
package com.peltafen.main.view

import android.text.Editable
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.StoreModifyBean
import com.peltafen.view.impl.SimpleTextWatcher

/** 修改库存弹窗的 SKU 行：颜色、尺码、当前库存、修改后库存 */
class StoreModifyAdapter : BaseQuickAdapter<StoreModifyBean, BaseViewHolder>(R.layout.item_store_modify) {

    override fun convert(holder: BaseViewHolder, bean: StoreModifyBean) {
        holder.setText(R.id.tv_color, bean.color)
        holder.setText(R.id.tv_size, bean.size)
        holder.setText(R.id.tv_store, bean.stock.toString())
        val tvNum = holder.getView<EditText>(R.id.tv_num)
        // Rows are recycled, so the watcher left by the previous bind is removed first. Otherwise
        // setText below would fire it and overwrite the earlier row's newStock.
        if (tvNum.tag is SimpleTextWatcher) {
            tvNum.removeTextChangedListener(tvNum.tag as SimpleTextWatcher)
        }
        tvNum.setText(bean.newStock.toString())
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Blank or non-numeric text stores 0, so " 12 " stores 12 and "" stores 0.
                bean.newStock = s.toString().trim().toIntOrNull() ?: 0
            }
        }
        tvNum.addTextChangedListener(watcher)
        tvNum.tag = watcher
    }
}
