/*
 * Binds each SkuProductItem to a row showing color, size and stock, plus an editable copies count
 * that is written back into the item as the user types. Each EditText keeps its current watcher in
 * its tag so a recycled row can detach it first.
 */
package com.syvolio.order.dialog

import android.text.Editable
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.SkuProductItem
import com.syvolio.order.R

class ProductPrintListAdapter(skuProductItems: List<SkuProductItem>) : BaseQuickAdapter<SkuProductItem, BaseViewHolder>(R.layout.item_product_code_print_new, skuProductItems) {

    override fun convert(holder: BaseViewHolder, item: SkuProductItem) {
        val tv = holder.getView<EditText>(R.id.et_count)
        holder.setText(R.id.tv_color, item.color)
        holder.setText(R.id.tv_size, item.size)
        holder.setText(R.id.tv_stock, item.stockNum.toString())
        // Removing the old watcher stops a recycled field from writing into the item it showed
        // before.
        if(tv.tag is SimpleTextWatcher){
            tv.removeTextChangedListener(tv.tag as SimpleTextWatcher)
        }
        val textWatcher : SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                var price = s.toString().trim()
                // A cleared field counts as 0 copies.
                if (price.isEmpty()) {
                    price = "0"
                }
                item.copies = price.toInt()
            }
        }
        // The text is set before the watcher is attached, so filling in the stored count does not
        // trigger a write back.
        tv.setText(item.copies.toString())
        tv.setSelection(tv.text.length)
        tv.addTextChangedListener(textWatcher)
        tv.tag = textWatcher
    }
}
