/*
 * Pairs one color and its id with a SizeStock list and mutable counts; afterNum defaults to null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SkuProductStock(
    val color: String,
    val colorId: String,
    val sizeStockList: List<SizeStock>,
    var colorNum: Int,
    var refundNum: Int,
    var addNum: Int,
    var afterNum: Int? = null
) : Serializable
