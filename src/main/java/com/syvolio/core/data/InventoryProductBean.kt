/*
 * Serializable line item for a stock-take record, holding a goods count and remark with mutable
 * fields.
 */
package com.syvolio.core.data

import java.io.Serializable

data class InventoryProductBean (
    var goodsId : String? = null,
    var num : Int? = null,
    var remark : String? = null,
    var skuId : String? = "",
    var takeStockRecordDetailId : String? = null
) : Serializable
