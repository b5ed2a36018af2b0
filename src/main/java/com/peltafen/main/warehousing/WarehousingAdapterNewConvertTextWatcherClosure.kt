/*
 * Watches the quantity field of one product row: a whole-number entry is saved as afterNum, passed
 * with the size list to together, and then the row's totals are recomputed from the stored cost
 * price.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.TextView

import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.utils.MpsUtils

import java.util.ArrayList

class WarehousingAdapterNewConvertTextWatcherClosure(
    private val item: ProductBeanNew,
    private val warehousingAdapter: WarehousingAdapterNew,
    private val sizeList: ArrayList<ProductSkuAos>,
    private val mTvTotalNum: TextView,
    private val mTvTotalAmount: TextView,
    private val childAdapter: WarehousingChildItemAdapter
) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        // Empty text is ignored, so afterNum keeps its last value instead of resetting to zero.
        if (!TextUtils.isEmpty(s.toString())) {
            try {
                val num = s.toString().toInt()
                item.afterNum = num
                warehousingAdapter.together(sizeList, num)
                warehousingAdapter.sumItemTotal(
                    item, MpsUtils.toDouble(item.costPrice),
                    mTvTotalNum,
                    mTvTotalAmount,
                    childAdapter
                )
            } catch (e: NumberFormatException) {
                // Text that is not an Int, such as "-" or "3000000000", ends up here and leaves
                // afterNum and the totals unchanged.
                e.printStackTrace()
            }
        }
    }
}
