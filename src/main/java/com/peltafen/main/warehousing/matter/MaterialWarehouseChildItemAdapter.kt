/*
 * Binds a list of material SKU rows, each with an editable stock quantity and a batch label, and
 * writes every quantity edit back into its item. Each bind detaches the watcher left on a recycled
 * row (kept in the field's tag), fills the fields, then attaches a fresh watcher tied to the new
 * item. Each bind and each parsed edit calls the sum listener with this adapter so it can
 * recompute totals.
 */
package com.peltafen.main.warehousing.matter

import android.text.Editable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductMaterialSkuAos
import com.syvolio.core.utils.MpsUtils

class MaterialWarehouseChildItemAdapter(val type: Int = 1,
                                        val price: String,
                                        val adapter: MaterialWarehouseAdapter.OnSumItemTotalListener)
    :
    BaseQuickAdapter<ProductMaterialSkuAos, BaseViewHolder>(R.layout.item_material_warehouse_child) {
    /**
     * Shared by every row: it holds the last quantity parsed by any row's watcher, not a per-row
     * value.
     */
    private var afterNum: Double =0.0
    override fun convert(helper: BaseViewHolder, item: ProductMaterialSkuAos) {
        // The shade shows only on disabled items, and tapping it forwards a long click to the row.
        helper.setGone(R.id.fl_shade,!item.isEnable)
        helper.getView<FrameLayout>(R.id.fl_shade).setOnClickListener {
            helper.itemView.performLongClick()
        }
        helper.setText(R.id.tv_size, if (item.color.isNullOrEmpty()) "" else item.color)
        helper.setText(R.id.tv_attribute, item.unitAttributeName)
        val etNum = helper.getView<EditText>(R.id.et_num)
        val etBatch = helper.getView<TextView>(R.id.et_batch)

        // Type 2 makes both fields read-only and drops their input underline.
        if (type == 2) {
            etBatch.keyListener = null
            etNum.keyListener = null
            etNum.background = null
            etBatch.background = null
        }

        // The old watcher must come off before setText below, or filling a recycled row would
        // write this item's quantity into the previous item.
        if (etNum.tag is SimpleTextWatcher) {
            etNum.removeTextChangedListener(etNum.tag as SimpleTextWatcher)
            etBatch.removeTextChangedListener(etNum.tag as SimpleTextWatcher)
        }
        etNum.setText(item.stockNum.toString())
        // A batch of "-1" is shown as the "no batch number" text.
        etBatch.text = if (item.batch=="-1") "无批号" else item.batch ?: ""

        val textChangeListener = getTextChangeListener(item)
        etNum.addTextChangedListener(textChangeListener)
        etNum.tag = textChangeListener
        adapter.onSumItemTotal(this)
    }

    private fun getTextChangeListener(item: ProductMaterialSkuAos): SimpleTextWatcher {
        return object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.checkInputValue(s, 7, 3)
                val afterStr = s.toString()
                // An emptied field counts as 0, so clearing it sets stockNum to 0.0.
                var numStr = if (s.isEmpty()) "0" else afterStr
                try {
                    val beforeNum = MpsUtils.toDouble(numStr)
                    this@MaterialWarehouseChildItemAdapter.afterNum = beforeNum
                    item.stockNum= afterNum
                    adapter.onSumItemTotal(this@MaterialWarehouseChildItemAdapter)
                }catch (e :NumberFormatException){
                    e.printStackTrace()
                }
            }
        }
    }
}
