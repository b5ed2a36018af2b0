/*
 * Bundles per-warehouse StockDetailBean rows with a separate StockBean summary, both nullable.
 */
package com.peltafen.main.data

data class StorageStockBean(
    var list: ArrayList<StockDetailBean>? = null,
    //仓总库存汇总
    var stockVo: StockBean? = null
)
