/*
 * Validates each edit to the quantity field of one colour in the SKU picker and applies it. The
 * text from before each change is kept so rejected input can be put back. Unless overselling is
 * enabled, quantities beyond the colour's minimum size stock are refused. Accepted values are
 * stored on productSkuBean, passed with sizeList to colorAdapter.together, and the size list is
 * redrawn.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.text.TextUtils
import android.widget.EditText

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.SizeStock
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils

internal class SkuPopWindowActivityColorPagerAdapterInstantiateItemTextWatcherClosure(private val etNum: EditText,
                         private val colorAdapter: SkuPopWindowActivity.ColorPagerAdapter,
                         private val sizeList: List<SizeStock>,
                         private val activity: SkuPopWindowActivity,
                         private val productSkuBean: SkuProductStock,
                         private val sizeAdapter: SkuPopWindowActivity.SizeAdapter)
    : SimpleTextWatcher() {

    /**
     * The field's text just before the current edit, restored whenever the new text is rejected.
     */
    var tempStr = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        tempStr = s.toString()
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        if (s == null || TextUtils.isEmpty(s.toString()))
            return
        try {
            val et_jhNum = s.toString().trim()
            // A lone full-width minus becomes an ASCII "-" so a negative number can be typed; the
            // cursor then goes back to the end.
            if (et_jhNum == "－") {
                etNum.setText("-")
                etNum.setSelection(etNum.text.length)
                return
            }
            if (!MpsUtils.isInteger(et_jhNum)) {
                // Restoring the old text fires this watcher again with that earlier value.
                etNum.setText(tempStr)
                etNum.setSelection(etNum.text.length)
                return
            }
            val afterNum = if (MpsUtils.checkPriceResetZero(et_jhNum)) "0" else et_jhNum
            // If the number has not changed from the previous text, nothing is recomputed.
            if (MpsUtils.toInt(tempStr) == Integer.valueOf(afterNum))
                return


            val minSkuStock = colorAdapter.calcMinStock(sizeList)

            // The stock limit is checked only when the oversell setting is off. It covers positive
            // amounts on sale or allot orders and negative amounts on warehousing. For example,
            // with a minimum stock of 3, entering 5 on a sale order restores the old text and
            // shows the shortage toast.
            if (!MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_SALE_OVERSELL] as String?))
            /*如果是出库单,最大可选择数应该是实际库存*/

                if ((activity.type == Constants.SALE_ORDER_COMING || activity.type == Constants.ALLOT_COMING) && Integer.valueOf(afterNum) > 0 || activity.type == Constants.WAREHOUSING_COMING && Integer.valueOf(afterNum) < 0)
                    if (Math.abs(Integer.valueOf(afterNum)) > minSkuStock) {
                        etNum.setText(tempStr)
                        etNum.setSelection(etNum.text.length)
                        ToastUtils.showToast(GlobalApplication.getContext(), "库存不足")
                        return
                    }
            if (activity.type == Constants.ALLOT_COMING || activity.type == Constants.INVENTORY_COMING) {
                /*盘点 调拨*/
                if (Integer.valueOf(afterNum) < 0) {
                    // Allot and inventory orders take no negative counts: the value is clamped to
                    // 0, and replacing the text fires this watcher again with "0".
                    productSkuBean.afterNum = 0
                    s.replace(0, s.length, productSkuBean.afterNum.toString())
                } else {
                    productSkuBean.afterNum = Integer.valueOf(afterNum)
                    colorAdapter.together(sizeList, Integer.valueOf(afterNum))
                    sizeAdapter.notifyItemRangeChanged(0, sizeAdapter.data.size + 1, sizeAdapter.data)
                }

                val afterNum2 = productSkuBean.afterNum ?: 0
                // A null stored count is passed as 0.
                colorAdapter.dealButton(afterNum2, minSkuStock)
            } else {
                productSkuBean.afterNum = Integer.valueOf(afterNum)
                val afterNum = productSkuBean.afterNum ?: 0
                colorAdapter.together(sizeList, afterNum)
                sizeAdapter.notifyItemRangeChanged(0, sizeAdapter.data.size + 1, sizeAdapter.data)
            }

            etNum.setSelection(etNum.text.length)

        } catch (e: NumberFormatException) {
            // Integer.valueOf can throw here, for example on a number beyond the Int range. The
            // error is only logged and the typed text stays as it is.
            e.printStackTrace()
        }

    }
}
