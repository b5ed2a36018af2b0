/*
 * Mirrors StockEditBean's fields, holding StockModifyAos rows instead of ColorStockDetail rows.
 */
package com.peltafen.main.data

data class StockEditPostBean(
    var storageId: String? = null,
    var remark: String? = null,
    var list: ArrayList<StockModifyAos>? = null

)
