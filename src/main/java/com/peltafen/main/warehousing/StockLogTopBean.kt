/*
 * Pairs a title and description with a count and an integer receipt type.
 */
package com.peltafen.main.warehousing

data class StockLogTopBean(
    var title: String = "",
    var num: Int = 0,
    var receiptType: Int = 0,
    var desc: String = "",
)
