/*
 * Serializable address: text fields default to empty strings, customerId and id to null and
 * isDefault to false, so it can be built with no arguments.
 */
package com.syvolio.core.data

import java.io.Serializable

data class AddressBean(
    var area: String = "",
    var city:String = "",
    var address: String  = "",
    var phone: String  = "",
    var province: String = "",
    var receiver: String  = "",
    var customerId: String? = null,
    var id: String?  =  null,
    var isDefault: Boolean = false,
):Serializable
