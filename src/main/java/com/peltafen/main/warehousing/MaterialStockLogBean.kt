/*
 * Holds one stock-change log record for a material. Every property has a default, so the class can
 * be built with no arguments and any field missing from the source data stays empty or zero.
 */
package com.peltafen.main.warehousing

/**
 * realStockChangeNum is a String defaulting to "0", not a number; changeType and receiptType are
 * Ints beside the text receiptTypeStr.
 */
data class MaterialStockLogBean(
    var changeReason: String = "",  // 变化原因
    var changeType: Int = 0,
    var color: String = "",        // 颜色
    var gmtCreate: String = "",    // 创建时间
    var goodsId: String = "",      // 商品ID
    var goodsName: String = "",    // 商品名称
    var content: String = "",      //备注
    var editor: String = "",       // 操作人
    var manufacturerCode: String = "", // 厂商编码
    var realStockChangeNum: String = "0",//数量
    var receiptCode: String = "",   // 关联单号
    var receiptType: Int = 0,
    var relatedName: String = "",
    var receiptTypeStr: String = "",
    var size: String = "",//规格
    var skuId: String = "",//商品规格ID
    var storageId: String = "",//仓库id
    var storageName: String = "",//仓库名称
    var tenantId: String = "",
)
