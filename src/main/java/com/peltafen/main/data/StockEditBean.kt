/*
 * Carries a warehouse id, a remark and nullable per-color stock rows.
 */
package com.peltafen.main.data

data class StockEditBean(
    var storageId: String? = null,
    var remark: String? = null,
    var list: ArrayList<ColorStockDetail>? = null

)
