/*
 * Holds a stock-take record's header fields and its product list, and is serializable and mutable.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InventoryRecordBean (
    var takeStockRecordId: String? = null,
    var takeStockId: String? = null,
    var takeStockInfoStatus: Int? = null,
    var storageId: String? = null,
    var storageName: String? = null,
    var recordNo: String? = null,
    var creatorName: String? = null,
    var creatorId: String? = null,
    var count: String? = null,
    var version: String? = null,
    @SerializedName(value = "skuList", alternate = ["list"])
    var skuList: ArrayList<ProductBeanNew> = ArrayList()
) : Serializable
