/*
 * Pairs one size and its id with a ColorStock list and an optional Double afterNum.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SkuProductStockSize(
    var size: String,
    var sizeId: String,
    var colorList: List<ColorStock>,
    var afterNum: Double? = null
) : Serializable
