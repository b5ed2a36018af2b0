/*
 * Serializable sales row whose amounts and counts are kept as strings, all defaulting to empty.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SaleItem(
    @SerializedName(value = "name", alternate = ["customerName", "supplierName"])
    var name : String = "",
    var customerTypeName : String = "",
    var saleAmount : String = "", // 销售额
    var saleNum : String = "", // 销售量
    var labels: List<String> = arrayListOf()
) : Serializable
