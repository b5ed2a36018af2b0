/*
 * Binds payment-method rows, each with an editable amount that is written straight back into its
 * OrderChargeItem. Type 2 rows accept only unsigned input and store the entered value negated,
 * while other types accept signed input and store the text as typed. Every edit posts an
 * EventPayCenterTypeChange on the default EventBus. Focusing an empty field pre-fills it with
 * unPayPrice when that is non-zero.
 */
package com.peltafen.main.warehousing.pay

import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.EditText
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

class WarehousePayCenterTypeAdapter(var type:Int=1) :
    BaseQuickAdapter<OrderChargeItem, BaseViewHolder>(
        R.layout.warehouse_item_pay_type,
        null
    ) {
    /**
     * Set from outside and read only when a field gains focus, to pre-fill the amount still
     * unpaid.
     */
    var unPayPrice = 0.0

    override fun convert(baseViewHolder: BaseViewHolder, item: OrderChargeItem) {
        // Taps on the method name reach the adapter's child-click listener.
        baseViewHolder.addOnClickListener(R.id.tv_payN)
        val etPay = baseViewHolder.getView<EditText>(R.id.et_pay)
        if (type==2){
            etPay.inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
        }else{
            etPay.inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or
                    InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        baseViewHolder.setText(R.id.tv_payN, item.settleWayName)
        // The previous watcher is removed before setText so that filling a recycled row neither
        // overwrites the wrong item nor posts an event.
        if (etPay.tag is SimpleTextWatcher) {
            etPay.removeTextChangedListener(etPay.tag as SimpleTextWatcher)
        }
        // The absolute value is shown, so a type 2 amount stored as negative appears positive.
        etPay.setText(MpsUtils.changeValue(MpsUtils.abs(item.amount)))
        etPay.setSelection(etPay.text.length)

        val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7) //只能输入7位数字
                if (type==2){
                    // For example, typing 50 in a type 2 row stores the negative of 50 as the
                    // amount.
                    item.amount= (-MpsUtils.toDouble(s.toString().trim())).toString()
                }else{
                    item.amount= s.toString().trim()
                }
                EventBus.getDefault().post(EventPayCenterTypeChange())
            }
        }
        etPay.addTextChangedListener(textWatcher)
        val onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Only an empty field is pre-filled, so a typed amount is never replaced on
                    // refocus.
                    if ((unPayPrice != 0.0)
                        && !(MpsUtils.isPriceNotEmpty(etPay.text.toString()))) {
                        if (type==2){
                            etPay.setText(MpsUtils.abs(ConversionUtils.changeValue(unPayPrice)))
                        }else{
                            etPay.setText(ConversionUtils.changeValue(unPayPrice))
                        }
                    }
                }
            }
        etPay.onFocusChangeListener = onFocusChangeListener
        etPay.tag = textWatcher
    }
}
