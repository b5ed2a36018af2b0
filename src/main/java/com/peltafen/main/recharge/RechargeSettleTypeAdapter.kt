/*
 * Binds each charge item to a row showing its settle-way name and an editable amount. Edits are
 * written back into the item's amount and reported through the optional callback set by
 * setOnInputChange.
 */
package com.peltafen.main.recharge

import android.text.Editable
import android.text.method.DigitsKeyListener
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.OrderChargeItem

class RechargeSettleTypeAdapter : BaseQuickAdapter<OrderChargeItem, BaseViewHolder>(R.layout.item_settle_type) {

    private var listener:(() -> Unit)? = null

    fun setOnInputChange(listener: () -> Unit) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, bean: OrderChargeItem) {
        val tvType = holder.getView<TextView>(R.id.tv_type)
        val etGivePrice = holder.getView<EditText>(R.id.et_give_price)
        tvType.text = bean.settleWayName
        // A recycled view still holds the previous row's watcher in its tag. Removing it first
        // keeps setText below and later typing from writing into the old item.
        if (etGivePrice.tag != null && etGivePrice.tag is SimpleTextWatcher) {
            etGivePrice.removeTextChangedListener(etGivePrice.tag as SimpleTextWatcher?)
        }
        etGivePrice.setText(bean.amount)
        // Accepts unsigned digits with a decimal point.
        etGivePrice.keyListener = DigitsKeyListener(false,true)
        val myWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s,7)
                bean.amount = s.toString().trim()
                listener?.invoke()
            }
        }
        etGivePrice.addTextChangedListener(myWatcher)
        // Kept in the tag so the next bind of this recycled view can find and detach it.
        etGivePrice.tag = myWatcher
    }

}
