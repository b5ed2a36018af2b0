/*
 * Watches the cost-price field of one product row, stores the entered text on the item, and on
 * every edit has the adapter recompute that row's totals and the two total labels.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.TextView

import com.peltafen.utils.utils.AppUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.MpsUtils

class WarehousingAdapterNewConvertPriceTextWatcherClosure(
    private val item: ProductBeanNew,
    private val warehousingAdapter: WarehousingAdapterNew,
    private val mTvTotalNum: TextView,
    private val mTvTotalAmount: TextView,
    private val childAdapter: WarehousingChildItemAdapter
) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        AppUtils.checkInputValue(s, 7)
        if (!TextUtils.isEmpty(s.toString())) {
            item.costPrice = s.toString()
        } else {
            // An emptied field stores "0", so the totals are recomputed from a numeric price
            // instead of an empty string.
            item.costPrice = "0"
        }
        warehousingAdapter.sumItemTotal(
            item, MpsUtils.toDouble(item.costPrice),
            mTvTotalNum,
            mTvTotalAmount,
            childAdapter
        )
    }
}
