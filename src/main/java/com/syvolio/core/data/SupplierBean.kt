/*
 * Serializable supplier record with contact, address, bank, balance, price-type and
 * return-reminder fields. Every field is mutable. Defaults are null, false or 0.0, except
 * isEnable, which starts true.
 */
package com.syvolio.core.data

import java.io.Serializable

/** A supplier. */
class SupplierBean : Serializable {
    var id: String? = null
    var name: String? = null
    var isSelected: Boolean = false
    var isSelect: Boolean = false
    var isDefault: Boolean = false
    var isEnable: Boolean = true
    /** the same flag as [isEnable] (callers use both names) */
    var enable: Boolean
        get() = isEnable
        /**
         * The JVM name avoids a clash with the setEnable(boolean) that isEnable already compiles
         * to. From Java, this setter is setEnableFlag, while the getter stays getEnable.
         */
        @JvmName("setEnableFlag") set(value) { isEnable = value }
    var employeeId: String? = null
    var employeeName: String? = null
    var balance: Double = 0.0
    var phone: String? = null
    var contact: String? = null
    var remark: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var address: String? = null
    var bankAccount: String? = null
    var accountName: String? = null
    var openBank: String? = null
    var picUrl: String? = null
    var priceTypeId: String? = null
    var price: String? = null
    var saleCategoryId: String? = null
    /** set by the screens: may the user see this supplier's price type */
    var isHavePower: Boolean = false
    /** 期初欠款 */
    var initBalance: String? = null
    /** 允许退换货及其提醒：周期（天）、倒数第几天、每日几点 */
    var isOpen: Boolean = false
    var returnCycle: Int? = null
    var remindDay: Int? = null
    var remindTime: String? = null
    /**
     * Outside code can only read this value: a getter is declared but no setter.
     */
    private var latelyBuyTime: String? = null

    fun getLatelyBuyTime(): String? = latelyBuyTime
}
