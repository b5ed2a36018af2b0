/*
 * Handles the OK button of a discount edit dialog for one sell-list row. It stores the entered
 * discount on the item, updates the discount label, and works out a final price from the default
 * price. It then writes that price into the final-price field and passes the field to the
 * adapter's focus-change handler. The views and default price are read from their holders only
 * when the button is clicked.
 */
package com.syvolio.order.adapter

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.peltafen.utils.utils.Arith
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.utils.MpsUtils

import java.util.concurrent.atomic.AtomicReference

class SellListAdapterNewConvertDiscountOkClosure(
    val item: ProductBeanNew,
    val tvDiscount: AtomicReference<TextView?>,
    val defPrice: AtomicReference<String?>,
    val etFinalPrice: AtomicReference<EditText?>,
    val adapter: SellListAdapterNew,
    val tvCountMoney: AtomicReference<TextView?>
) : PSEditDialog.BtnListener {

    override fun onBtnOkClick(data: String, useInt: Boolean) {
        item.discountValue = data
        var discountValue: Double?
        if (!TextUtils.isEmpty(data)) {
            // The label shows the entry divided by 10, so "85" is shown as 8.5 before the 折
            // suffix.
            tvDiscount.get()!!.text =
                MpsUtils.changeDiscountValue(Arith.div(item.discountValue?.toDouble(), 10.0)) + "折"

            // The entry is taken as a percentage of the default price: "85" with a default price
            // of 200 gives 0.85 × 200 = 170.
            discountValue = Arith.mul(
                Arith.div(MpsUtils.toDouble(data), 100.0),
                MpsUtils.toDouble(defPrice.get())
            )
        } else {
            tvDiscount.get()!!.text = "折"

            // An empty entry means no discount, so the default price is used as it is.
            discountValue = MpsUtils.toDouble(defPrice.get())
        }
        val finalPrice: String = if (useInt) {
            MpsUtils.changeValueNoDecimal(discountValue)
        } else {
            MpsUtils.changeValue(discountValue)
        }
        etFinalPrice.get()!!.setText(finalPrice)
        adapter.onEditTextFocusChange(etFinalPrice.get()!!, item, tvCountMoney.get()!!)
    }

}
