/*
 * Pairs a storage id and name with a shortNum count.
 */
package com.syvolio.order.data

/**
 * Serves as the element type of ShortBean.list.
 */
data class StorageShortBean(
    var shortNum: Int = 0,
    var storageId: String = "",
    var storageName: String = ""
)
