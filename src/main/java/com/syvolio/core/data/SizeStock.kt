/*
 * Holds one size's stock record for a goods item, with its SKU identifiers.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only afterNum and price are mutable, and afterNum alone may be null.
 */
data class SizeStock(
    val stockNum: Int,
    val colorAndSize: String,// 颜色-尺码描述
    val goodsId: String, // 商品Id
    val productSku: String,
    val show: Boolean,
    val size: String,
    val sizeId: String,
    val skuId: String,
    val skuCode: String,
    var afterNum: Int?, // 该尺码调整后数量
    var price: String,

) : Serializable
