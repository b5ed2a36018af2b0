/*
 * Fills one recharge row: the time, the amount formatted by MpsUtils.changeValue with a ¥ prefix,
 * the payment info, and the store and handler labels.
 */
package com.peltafen.main.recharge

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.RechargeHistory
import com.syvolio.core.utils.MpsUtils

/**
 * 充值历史的一行
 */
class RechargeHistoryHolder(view: View) : BaseViewHolder(view) {

    fun setData(item: RechargeHistory?) {
        // A null item returns early, and the row keeps whatever it showed before.
        if (item == null) return
        getView<TextView>(R.id.tv_time).text = item.sourceCreateTime
        getView<TextView>(R.id.tv_price).text = "¥${MpsUtils.changeValue(item.amount)}"
        getView<TextView>(R.id.tv_type).text = item.paymentInfo
        getView<TextView>(R.id.tv_shop).text = "门店：${item.storeName}"
        getView<TextView>(R.id.tv_person).text = "经办人：${item.employeeName}"
    }
}
