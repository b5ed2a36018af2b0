/*
 * Holds one stock change record, with each field defaulting to zero or an empty string, so Kotlin
 * also generates a no-argument constructor.
 */
package com.peltafen.main.warehousing

/**
 * Every property is a var, so an instance can be filled in after it is built, and equals, hashCode
 * and copy cover all nineteen fields.
 */
data class StockLogBean(
    var changeReason: String = "",
    var changeType: Int = 0,
    var color: String = "",
    var gmtCreate: String = "",
    var goodsId: String = "",
    var goodsName: String = "",
    var content: String = "",
    var editor: String = "",
    var manufacturerCode: String = "",
    var realStockChangeNum: Int = 0,
    var receiptCode: String = "",
    var receiptType: Int = 0,
    var relatedName: String = "",
    var receiptTypeStr: String = "",
    var size: String = "",
    var skuId: String = "",
    var storageId: String = "",
    var storageName: String = "",
    var tenantId: String = ""
)
