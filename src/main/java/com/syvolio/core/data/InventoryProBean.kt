/*
 * Holds one stock-take line for a goods SKU as a flat mutable record, with text fields as strings
 * and three counts as integers.
 */
package com.syvolio.core.data

/**
 * All parameters have defaults, so it can be built with no arguments; equals and hashCode use
 * every var field, so changing one can break lookups in hash-based collections.
 */
data class InventoryProBean (
    var categoryId: String = "",
    var categoryName: String = "",
    var color: String = "",
    var goodsId: String = "",
    var goodsName: String = "",
    var goodsUrl: String = "",
    var manufacturerCode: String = "",
    var recordId: String = "",
    var recordNo: String = "",
    var remark: String = "",
    var size: String = "",
    var skuCode: String = "",
    var skuId: String = "",
    var takeNum: String = "",
    var takeStockId: String = "",
    var takeStockRecordDetailId: String = "",
    var takeStockNo: String = "",
    var creatorName: String = "",
    var gmtCreate: String = "",
    var diffCount: Int = 0,
    var originalCount: Int = 0,
    var takeStockCount: Int = 0,
    var picUrlList: List<String>? = null,
    var tenantId: String = "", // 机构/企业id
)
