/*
 * Mutable, serializable record of one shipper account's codes, storage and credentials, plus a
 * signed status number and a selection flag.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Every field has a default, so it can be built empty; only id accepts null.
 */
data class ExpressDataItem(
        var id: String? = "",
        var shipperId: String = "",
        var shipperCode:String = "",
        var shipperCompany: String = "",
        var signedStatus: Int = 0,
        var selected: Boolean = false,

        var deviceCode: String = "",
        var waybillAccountId: String = "",
        var storageId: String = "",
        var storageName: String = "",
        var customerCode: String = "",
        var customerPassword: String = ""
) : Serializable
