/*
 * A serializable order row with its supplier and purchase quantities, each held as a string.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only id and orderNo reject null; the other fields accept null but default to an empty string, or
 * to false for isChecked.
 */
data class WarehouseReserveChoseData(
    var id: String = "",
    var orderNo: String = "",
    var gmtCreate: String? = "",
    var supplier: String? = "",
    var supplierId: String? = "",
    var realPurchaseNum: String? = "",//实际采购数
    var unPurchaseNum: String? = "",
    var num: String? = "",
    var isChecked: Boolean? = false) : Serializable
