/*
 * Serializable supplier search row whose string balance drives a labelled balance text and an
 * unpaid flag.
 */
package com.peltafen.main.data

import android.text.TextUtils
import com.syvolio.core.utils.MpsUtils
import java.io.Serializable

class SupplierSearchBean(
    var name: String = "",
    var balance: String = "",
    var employeeId: String = "",
    var employeeName: String = "",
    var id: String = "",
    var isDefault: Boolean = false
) : Serializable {
    val balancePriceDesc: String
        get() = if (!TextUtils.isEmpty(balance) && balance.toDouble() >= 0) {
            String.format(
                "结余：%s元",
                MpsUtils.abs(balance)
            )
        } else {
            String.format(
                "未付：%s元",
                MpsUtils.abs(balance)
            )
        }

    /**
     * Agrees with balancePriceDesc's second branch, so "-5" and "" are unpaid but "0" is not.
     */
    val isUnpaid: Boolean
        get() = TextUtils.isEmpty(balance) || !(balance.toDouble() >= 0)

}
