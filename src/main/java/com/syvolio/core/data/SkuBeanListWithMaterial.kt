/*
 * Bundles SKU stock entries with goods information, price text and quantity totals.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only skulist and goodsInfo lack defaults; the totals start at 0.0.
 */
data class SkuBeanListWithMaterial(
    var skulist: List<SkuProductStockSize>,
    var goodsInfo: SkuProductDesc,
    var durDesc: String = "",
    var price: String = "0",
    var priceName: String = "",
    var productId: String = "",
    var totalAddNum: Double = 0.0,
    var totalRefundNum: Double = 0.0,
    var totalAfterNum: Double = 0.0,
    var needNext: Boolean = false
) : Serializable
