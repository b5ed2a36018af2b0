/*
 * Shows one editable amount row per OrderChargeItem. Each edit is written straight back into the
 * item, and EventPayCenterTypeChange is posted on the default EventBus after every change. A row's
 * name and amount turn bold once it holds an amount. unPayPrice is set from outside and is offered
 * as a default when an empty field gains focus.
 */
package com.peltafen.main.outgoing

import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.utils.MpsUtils

import org.greenrobot.eventbus.EventBus

class PayTypeAdapter : BaseQuickAdapter<OrderChargeItem, BaseViewHolder>(R.layout.item_pay_type) {

    /**
     * 还未支付的
     * */
    var unPayPrice: Double = 0.0

    override fun convert(helper: BaseViewHolder, item: OrderChargeItem) {
        val tvPayName = helper.getView<TextView>(R.id.tv_pay_name)
        val etPay = helper.getView<EditText>(R.id.et_pay)
        tvPayName.text = item.settleWayName
        // A reused EditText still carries the watcher of the row it showed before, kept in its
        // tag. It must be removed before setText, or filling in this item's amount would overwrite
        // the earlier item and post an extra event.
        if (etPay.getTag() is SimpleTextWatcher) {
            etPay.removeTextChangedListener(etPay.getTag() as SimpleTextWatcher)
        }
        if (TextUtils.isEmpty(item.amount)) {
            etPay.setText("")
            tvPayName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            etPay.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        } else {
            etPay.setText(MpsUtils.changeValue(item.amount))
            tvPayName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            etPay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
        etPay.setSelection(etPay.text.length)
        val simpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                AppUtils.checkInputValue(editable, 7)
                item.amount = editable.toString().trim()
                EventBus.getDefault().post(EventPayCenterTypeChange())
                if (TextUtils.isEmpty(item.amount)) {
                    tvPayName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    etPay.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                } else {
                    tvPayName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    etPay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
            }
        }
        etPay.setOnFocusChangeListener(View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus && unPayPrice != 0.0) {
                if (!MpsUtils.isPriceNotEmpty(etPay.getText().toString())) {
                    etPay.setText(ConversionUtils.changeValue(unPayPrice))
                    etPay.setSelection(etPay.getText().length)
                }
            }
        })
        etPay.addTextChangedListener(simpleTextWatcher)
        etPay.setTag(simpleTextWatcher)
    }
}
