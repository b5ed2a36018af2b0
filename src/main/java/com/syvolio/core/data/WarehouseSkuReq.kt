/*
 * Mutable Serializable SKU record; every field has a default, stockNum being 0, so it can be built
 * with no arguments.
 */
package com.syvolio.core.data

import java.io.Serializable

data class WarehouseSkuReq(
    var color: String? = null,
    var size: String? = null,
    var skuId: String? = null,
    var skuCode: String? = null,
    var stockNum: Int = 0
) : Serializable
