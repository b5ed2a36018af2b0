/*
 * Holds one write-off list entry for Gson, which fills num from either "num" or "saleNum", and
 * turns its raw codes and strings into Chinese display labels. Each getter reads only its own
 * fields, so the calls can be made in any order.
 */
package com.syvolio.core.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * 核销单列表实体类
 */
data class HxOrderBean(
        var id: String,
        var orderId: String,
        var orderUnclearedNo: String,
        var gmtCreate: String,
        var employeeName: String,
        var customerName: String,
        var orderType: Int,
        var settleStatus: Int,
        @SerializedName(value = "num", alternate = ["saleNum"]) var num: Int, // 商品数量
        var refundNum: String,
        var balancePrice: String,
        var balancePriceAbs: String,
        var totalPrice: Double,
        var notpayOrderMoney: String,
        var orderBalance: String,
        var isChecked: Boolean,
        var orderStringType: String = "",
        var totalUnfinishPrice: BigDecimal? = null,
        var underlineOrderId:String, // 原始订单id
        var orderStatus:String, // 订单状态
        var storeName:String // 门店名称
) : Serializable {

    // 结余类型
    fun getBalanceType(): String {
        return if (!TextUtils.isEmpty(balancePrice) && balancePrice.toDouble() >= 0) {
            "结余"
        } else {
            "欠款"
        }
    }

    /**
     * 返回订单类型
     */
    fun getOrderTypeName(): String {
        // Codes 0 to 4 get full names; any other value yields an empty string.
        return when (orderType) {
            0 -> "销售单"
            1 -> "退货单"
            2 -> "换货单"
            3 -> "期初欠款"
            4 -> "期初结余"
            else -> ""
        }
    }

    /**
     * 返回订单完结状态
     */
    fun getOrderFinishType(): String {
        // Only 1 and 2 have labels; 0 or any other code gives "".
        return when (settleStatus) {
            1 -> "未结清"
            2 -> "已结清"
            else -> ""
        }
    }

    /**
     * 返回订单类型缩短名称
     */
    fun getOrderTypeSimpName(): String {
        // Short names exist only for 0 to 2, so the opening-balance types 3 and 4 show "".
        return when (orderType) {
            0 -> "销售"
            1 -> "退货"
            2 -> "换货"
            else -> ""
        }
    }


    /**
     * 判断员工名称
     */
    fun getEmployeeNameStr(): String {
        // The literal text "null" is treated the same as an empty name.
        return if (!TextUtils.isEmpty(employeeName) && "null" != employeeName) {
            employeeName
        } else {
            ""
        }
    }

    /**
     * 打印订单状态返回名称
     */
    fun getOrderStatusStr(): String {
        // Matching is exact on the string, and codes share labels: 30, 60 and 70 all show 已打印,
        // while 80 and 90 show 待打印.
        return when (orderStatus) {
            "30" -> "已打印"
            "40" -> "待作废"
            "50" -> "已作废"
            "60", "70" -> "已打印"
            "80", "90" -> "待打印"
            else -> ""
        }
    }

    /**
     * 订单状态是否为 60 或 80
     */
    fun hasOweMoney(): Boolean {
        // True only for "60" or "80", which getOrderStatusStr labels 已打印 and 待打印.
        return orderStatus == "60" || orderStatus == "80"
    }

}
