/*
 * Holds one client record whose fields are all mutable and default to zero or an empty string, so
 * it can be built without arguments.
 */
package com.peltafen.main.data

data class ClientFilterBean(
    var balance: Double = 0.0,
    var customerTypeId: String = "",
    var customerTypeName: String = "",
    var cycle: String = "",
    var debt: Double = 0.0,
    var id: String = "",
    var lastDeliveryTime: String = "",
    var name: String = "",
    var phone: String = "",
    var saleNum: String = ""
)
