/*
 * Models one purchase order in a write-off list, with a signed balance string, a type code and a
 * selection flag, and builds display text from them. The getters that read balancePrice treat zero
 * or above as a balance and anything else, empty included, as unpaid. balancePrice must be empty
 * or parse as a double, or those getters throw NumberFormatException.
 */
package com.syvolio.core.data

import android.annotation.SuppressLint
import android.text.TextUtils
import com.syvolio.core.utils.MpsUtils
import java.io.Serializable

/**
 * 采购
 */
@SuppressLint("ParcelCreator")
data class PurchaseWriteOffBean(

        /**
         * 唯一标识
         */
        var id: String? = null,

        /**
         * 余额，结余和未付一个字段，结余是正(0大于等于)，字符串型，未付是负(0小于)
         */
        var balancePrice: String = "",
        /**
         * 采购员
         */
        var employeeName: String = "",
        /**
         * 采购日期，格式：yyyy-MM-dd
         */
        var gmtCreate: String = "",
        /**
         * 状态
         */
        var orderStatus: String = "",
        /**
         * 采购订单编号
         */
        var purchaseNo: String = "",
        /**
         * 采购单号
         */
        var purchaseId: String = "",
        /**
         * 采购单类型，定义：0期初 1 入库单 2 退货单 3 换货单，4订货单，int型
         */
        var purchaseType: Int = 1,
        /**
         * 采购核销单id，字符串型
         */
        var verifyPurchaseId: String = "",
        /**
         * 选中状态
         */
        var isChecked: Boolean = false,

        /**
         * 余额绝对值，字符串型
         */
        var balancePriceAbs: String? = null
): Serializable {

    /**
     * balancePrice大于等于0为结余，否则为未付
     */
    val balanceType: String
        get() = if (balancePrice.isNotEmpty() && balancePrice.toDouble() >= 0) "结余" else "未付"

    /**
     * 判断是否有欠款
     */
    val isArrears: Boolean
        get() = TextUtils.isEmpty(balancePrice) || !(balancePrice.toDouble() >= 0)

    /**
     * 结余或未付拼装
     */
    val balancePriceDesc: String
        get() {
            return if (!TextUtils.isEmpty(balancePrice) && balancePrice.toDouble() >= 0) {
                String.format("结余：%s元", MpsUtils.abs(balancePrice))
            } else {
                String.format("未付：%s元", MpsUtils.abs(balancePrice))
            }
        }

    /**
     * 采购员拼装
     */
    val employeeNameDesc: String
        get() = String.format("采购员：%s", employeeName)

    /**
     * 根据类型判断名称
     */
    val purchaseTypeDesc: String
        get() {
            // Maps type codes 0 to 4 to their labels; any other code, negatives included, yields
            // an empty string rather than an error.
            return when (purchaseType) {
                0 -> "期初"
                1 -> "采购入库"
                2 -> "采购退货"
                3 -> "采购换货"
                4 -> "采购订货"
                else -> ""
            }
        }
}
