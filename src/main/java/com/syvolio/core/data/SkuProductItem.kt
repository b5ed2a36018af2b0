/*
 * Carries one SKU's product details as a Serializable data object that Gson can fill from JSON.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads productName from either a productName or a goodsName key; batch, leftSize and topSize
 * default to null, while the other strings default to empty.
 */
data class SkuProductItem(
    @SerializedName(
        value = "productName",
        alternate = ["goodsName"]
    ) var productName: String? = "",
    var manufacturerCode: String? = "",
    var skuId: String? = "",
    var skuCode: String? = "",
    var color: String? = "",
    var size: String? = "",
    var categoryName: String? = "",
    var price: String? = "",
    var stockNum: Int = 0,
    var copies: Int? = 0,
    var batch: String? = null,
    var leftSize: String? = null,
    var topSize: String? = null,
    var priceAndTime: String? = ""
) : Serializable
