/*
 * Pairs a SKU id with its real stock count and after-change count.
 */
package com.peltafen.main.data

data class StockModifyAos(
    var afterStockNum: Int = 0,
    var realStockNum: Int = 0,
    var skuId: String? = null

)
