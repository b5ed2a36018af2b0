/*
 * Groups nullable per-color stock rows under a warehouse id and name, which default empty.
 */
package com.peltafen.main.data

data class StorageSkuBean(
    var storageId: String="",
    var storageName: String="",
    var skuStockSortVoList: ArrayList<ColorStockDetail>? = null
)
