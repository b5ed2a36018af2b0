/*
 * Pairs an optional stock record with an optional storage list, both defaulting to null.
 */
package com.peltafen.main.data

import java.util.ArrayList

data class SkuStockBean(
    var stockVo: StockBean? = null,
    var storageGraphList: ArrayList<StorageSkuBean>? = null
)
