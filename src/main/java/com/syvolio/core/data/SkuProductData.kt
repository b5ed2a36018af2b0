/*
 * Serializable pairing of one SkuProductDesc with a mutable SkuProductStock list; neither field
 * has a default.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SkuProductData(
    var goodsInfo: SkuProductDesc,
    var skuStockList: MutableList<SkuProductStock>
) : Serializable
