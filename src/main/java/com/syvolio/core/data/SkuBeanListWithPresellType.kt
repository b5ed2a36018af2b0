/*
 * Bundles a mutable SkuProductStock list and one SkuProductDesc with text, count and flag fields,
 * all serializable as one object.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only skulist and goodsInfo must be passed; price defaults to the string "0" rather than empty.
 */
data class SkuBeanListWithPresellType(
    var skulist: MutableList<SkuProductStock>,
    var goodsInfo: SkuProductDesc,
    var durDesc: String = "",
    var price: String = "0",
    var priceName: String = "",
    var productId: String = "",
    var totalAddNum: Int = 0,
    var totalRefundNum: Int = 0,
    var totalAfterNum: Int = 0,
    var needNext: Boolean = false
) : Serializable
