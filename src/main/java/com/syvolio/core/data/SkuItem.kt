/*
 * Serializable record of one SKU's identifiers, color and size; only num and realNum can change
 * after construction.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SkuItem(
    val skuId: String,
    val skuCode: String,
    val color: String,
    val size: String,
    var num: Int,
    var realNum: Int
) : Serializable
