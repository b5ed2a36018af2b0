/*
 * Binds each RechargeHistory record to one row inflated from item_recharge_history. The adapter
 * only builds the row and hands the record over; RechargeHistoryHolder.setData does all the field
 * binding.
 */
package com.peltafen.main.recharge

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.syvolio.core.data.RechargeHistory

/**
 * 充值历史
 */
class RechargeHistoryAdapter : BaseQuickAdapter<RechargeHistory, RechargeHistoryHolder>(R.layout.item_recharge_history) {

    /**
     * Safe call: a null holder does nothing, and a null item is passed on to setData unchanged.
     */
    override fun convert(helper: RechargeHistoryHolder?, item: RechargeHistory?) {
        helper?.setData(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): RechargeHistoryHolder {
        return RechargeHistoryHolder(View.inflate(mContext, R.layout.item_recharge_history,null))
    }
}
