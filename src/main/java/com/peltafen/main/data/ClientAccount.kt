package com.peltafen.main.data

import java.io.Serializable

/**
 * 客户账户
 */
data class ClientAccount(
    var storeName: String? = "",
    var storeId: String? = "",
    var amount: Double = 0.0
) : Serializable
