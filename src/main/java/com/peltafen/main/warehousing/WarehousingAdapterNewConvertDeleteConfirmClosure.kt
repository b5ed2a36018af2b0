/*
 * Confirm handler that deletes one SKU row. It removes the row from the child adapter and from the
 * product's skuList at the same index, then recomputes the product's totals and updates the total
 * labels.
 */
package com.peltafen.main.warehousing

import android.widget.TextView

import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.utils.MpsUtils

class WarehousingAdapterNewConvertDeleteConfirmClosure(
    private val adapter: WarehousingChildItemAdapter,
    private val position: Int,
    private val item: ProductBeanNew,
    private val warehousingAdapter: WarehousingAdapterNew,
    private val mTvTotalNum: TextView,
    private val mTvTotalAmount: TextView
) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        adapter.remove(position)
        // The adapter and skuList must stay aligned by index, so both drop the same position.
        item.skuList?.removeAt(position)
        warehousingAdapter.sumItemTotal(
            item,
            MpsUtils.toDouble(item.costPrice),
            mTvTotalNum,
            mTvTotalAmount,
            adapter
        )
    }

    override fun onBtnCancelClick() {}
}
