/*
 * Binds one editable amount row per charge item. Each bind swaps in a new watcher that writes the
 * typed text into item.amount and posts EventPayCenterTypeChange so other fields can react. The
 * watcher is kept in the EditText tag so the next bind of a recycled view can detach it first.
 * Focusing an empty field fills in unPayPrice.
 */
package com.syvolio.order.adapter

import android.text.Editable
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.EventPayCenterTypeChange
import com.syvolio.core.data.OrderChargeItem
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R

import org.greenrobot.eventbus.EventBus

/**
 *  支付中心 分配类型金额
 */
class PayCenterTypeAdapter :
    BaseQuickAdapter<OrderChargeItem, BaseViewHolder>(R.layout.order_item_pay_type, null) {

    /**
     * Unpaid total set by the owning screen; while it is 0.0, focusing a field prefills nothing.
     */
    var unPayPrice: Double = 0.0

    override fun convert(baseViewHolder: BaseViewHolder, item: OrderChargeItem) {
        baseViewHolder.addOnClickListener(R.id.tv_payN)
        val et_pay = baseViewHolder.getView<EditText>(R.id.et_pay)
        baseViewHolder.setText(R.id.tv_payN, item.settleWayName)
        // The old watcher must go before setText below, or the previous item's watcher would copy
        // this item's amount into the old item and post an event.
        if (et_pay.tag is SimpleTextWatcher) {
            et_pay.removeTextChangedListener(et_pay.tag as SimpleTextWatcher)
        }
        et_pay.setText(MpsUtils.changeValue(item.amount))
        et_pay.setSelection(et_pay.text.length)
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                item.amount = s.toString().trim()
                //通知其他输入框
                EventBus.getDefault().post(EventPayCenterTypeChange())
            }
        }
        et_pay.addTextChangedListener(watcher)
        et_pay.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && unPayPrice != 0.0) {
                if (!MpsUtils.isPriceNotEmpty(et_pay.text.toString())) {
                    // This setText goes through the watcher, so item.amount also becomes
                    // unPayPrice and a change event is posted.
                    et_pay.setText(ConversionUtils.changeValue(unPayPrice))
                }
            }
        }
        et_pay.tag = watcher
    }

}
