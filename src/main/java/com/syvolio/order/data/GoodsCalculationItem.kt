/*
 * Serializable record of a SKU's count and price; the special price and name default to empty.
 */
package com.syvolio.order.data

import java.io.Serializable

data class GoodsCalculationItem(
    var skuId: String,
    var num: Int,
    var price: String,
    var specialPrice: String = "",
    var specialName: String = ""
) : Serializable
