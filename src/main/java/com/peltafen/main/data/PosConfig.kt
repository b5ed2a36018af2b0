/*
 * Mutable POS device settings, where every field defaults to an empty string or false.
 */
package com.peltafen.main.data

data class PosConfig(
    var deviceNo: String = "",
    var deviceType: String = "",
    var directFlag: Boolean = false,
    var id: String = "",
    var storeName: String = "",
    var storeId: String = ""
)
