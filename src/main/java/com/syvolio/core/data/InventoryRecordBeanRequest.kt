/*
 * Request form of a stock-take record, whose skuList of InventoryProductBean items defaults to
 * null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class InventoryRecordBeanRequest (
    var takeStockRecordId: String? = null,
    var takeStockId: String? = null,
    var storageId: String? = null,
    var version: String? = null,
    var skuList: ArrayList<InventoryProductBean>? = null
) : Serializable
