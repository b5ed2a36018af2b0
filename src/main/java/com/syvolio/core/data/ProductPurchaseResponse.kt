/*
 * Groups a mutable list of purchase items with two sale strings in one serializable object.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only the list must be given; both sale strings default to empty.
 */
data class ProductPurchaseResponse(
    var list: MutableList<PurchaseItem>,
    var saleNum: String="",
    var saleAmount: String=""
) : Serializable
