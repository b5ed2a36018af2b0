/*
 * Holds mutable, serializable stock data for one color and SKU of a goods item.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only batch and afterNum accept null.
 */
data class ColorStock(var stockNum: Double, var goodsId: String, var productSku: String, var show: Boolean, var color: String, var colorId: String, var skuId: String, var skuCode: String, var batch: String?, var afterNum: Double?, var price: String) : Serializable
