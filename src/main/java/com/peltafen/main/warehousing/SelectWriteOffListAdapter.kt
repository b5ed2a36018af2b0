/*
 * Binds each PurchaseWriteOffBean to a row of item_select_write_off, fills four text views from
 * the bean, and registers the delete icon as a separate child click target.
 */
package com.peltafen.main.warehousing

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.PurchaseWriteOffBean

class SelectWriteOffListAdapter : BaseQuickAdapter<PurchaseWriteOffBean, BaseViewHolder>(R.layout.item_select_write_off, null) {

    override fun convert(baseViewHolder: BaseViewHolder, item: PurchaseWriteOffBean) {
        // This registration lets a child-click listener set on the adapter receive taps on
        // iv_delete separately from taps on the whole row.
        baseViewHolder.addOnClickListener(R.id.iv_delete)
        baseViewHolder.setText(R.id.tv_order_no, item.purchaseNo)
        baseViewHolder.setText(R.id.tv_time, item.gmtCreate)
        baseViewHolder.setText(R.id.tv_cust, item.employeeNameDesc)
        baseViewHolder.setText(R.id.tv_count_money, item.balancePriceDesc)

    }
}
