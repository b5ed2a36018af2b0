/*
 * Binds price-type rows that each have an editable price. Typing writes the trimmed text back into
 * the row's item and reports the item and its position to the listener from
 * setPriceChangeListener. When a system config switch is on, a hint view is shown for rows whose
 * stored price is below the value given to setPurchasePrice, so that value should be set before
 * rows bind.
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
import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

class PriceListAdapter : BaseQuickAdapter<PriceTypeItem, BaseViewHolder>(R.layout.item_product_price) {

    private var tv_detail: TextView? = null
    private var purchasePrice = ""//商品采购价 低于这个价格显示提示

    private var listener: ((PriceTypeItem, Int) -> Unit)? = null

    /**
     * Passing nothing or null clears the listener, so edits are no longer reported.
     */
    fun setPriceChangeListener(listener: ((PriceTypeItem, Int) -> Unit)? = null) {
        this.listener = listener
    }

    fun setPurchasePrice(purchasePrice: String) {
        this.purchasePrice = purchasePrice
    }

    override fun convert(holder: BaseViewHolder, bean: PriceTypeItem) {

        holder.getView<TextView>(R.id.tv_name).text = bean.name

        tv_detail = holder.getView(R.id.tv_detail)
        tv_detail?.visibility = View.GONE
        // The price check runs only at bind time, on the stored price; typing does not run it
        // again.
        dealSystemSettingPrice(bean.price)

        val editText = holder.getView<EditText>(R.id.et_price)
        val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                bean.price = s.toString().trim()
                listener?.invoke(bean, holder.adapterPosition)
            }
        }
        editText.hint = if (bean.isDefault) {
            "必填"
        } else {
            "选填"
        }
        // Recycled views keep the previous row's watcher in their tag. Removing it first stops
        // edits from going to the old item. The text is also set before the new watcher is
        // attached, so loading the price does not call the listener.
        if (editText.tag is SimpleTextWatcher) {
            editText.removeTextChangedListener(editText.tag as SimpleTextWatcher)
        }

        editText.tag = textWatcher

        if (!TextUtils.isEmpty(bean.price)) {
            editText.setText(bean.price)
            // Puts the cursor at the end of the loaded price.
            editText.setSelection(editText.text.toString().trim().length)
        } else {
            editText.setText("")
        }

        editText.addTextChangedListener(textWatcher)

        // 显示查看全部
        holder.setGone(R.id.ll_all, bean.isHavePower)
        holder.setGone(R.id.view_all, bean.isHavePower)
    }

    private fun dealSystemSettingPrice(price: String?) {
        // When the switch is off, the hint stays hidden as convert left it.
        val open = MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_PRODUCT_PRICE_OVER_COS] as String?)
        if (open) {
            if (price == null || price.isBlank()) {
                tv_detail?.visibility = View.GONE
            }
            try {
                // Example: price "9.5" against purchase "10" shows the hint. A non-numeric value
                // on either side throws, and the empty catch leaves visibility as it was.
                if (price!!.toDouble() < purchasePrice.toDouble()) {
                    tv_detail?.visibility = View.VISIBLE
                } else {
                    tv_detail?.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }
    }
}
