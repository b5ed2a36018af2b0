package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

/**
 * SKU product description - goods details, prices, stock and unit attributes.
 */
data class SkuProductDesc(
    val goodsId: String,
    val supplier: String,
    val lastPurchaseTime: String?,
    val manufacturerCode: String,
    val goodsName: String,
    val picUrl: String,
    var costPrice: String,
    val price: String,
    val expPrice: String,
    val realStockNum: String,
    var isReBuy: Boolean = false,
    var isReBuyReturn: Boolean = false,
    val priceList: ArrayList<PriceTypeItem>,
    var unitAttributeId: String,
    var unitAttributeName: String,
    var materialType: String,
    var specificationNames: String? = null,
    var larghezza: String,
    var supplierId: String? = null
) : Serializable
