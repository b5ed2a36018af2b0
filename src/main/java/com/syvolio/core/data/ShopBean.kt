/*
 * Serializable record of one shop: its address, its contact, its print text, its default customer
 * price type, the ids of its employees, and its account and QR-code lists.
 */
package com.syvolio.core.data

import java.io.Serializable

/** A shop (store). */
class ShopBean : Serializable {
    var id: String? = null
    var storeName: String? = null
    var isChecked: Boolean = false
    /**
     * A new instance starts enabled and unchecked until a caller sets these flags.
     */
    var isEnable: Boolean = true
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var address: String? = null
    var contactPerson: String? = null
    var phone: String? = null
    var printDesc: String? = null
    var customerPriceTypeId: String? = null
    var customerPriceTypeString: String? = null
    var employeeList: ArrayList<String>? = null
    var storeBankAccountList: List<ShopCollectionBean>? = null
    var storeQrcodeList: List<ShopCodeBean>? = null
}
