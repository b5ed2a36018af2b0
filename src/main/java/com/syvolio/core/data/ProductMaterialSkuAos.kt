/*
 * Holds one product-material SKU as a mutable serializable record with name and id pairs, quantity
 * and stock counters, selection flags and optional child SKUs.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * All properties feed the generated equals, hashCode and copy, so editing one changes its hash,
 * and copy shares skuChildList.
 */
data class ProductMaterialSkuAos(
    var color: String? = null,
    var colorId: String? = null,
    var size: String? = null,
    var sizeId: String? = null,
    var skuId: String? = null,
    var batch: String? = null,
    var larghezza: String? = null,
    var unitAttributeId: String? = null,
    var unitAttributeName: String? = null,
    var materialType: String? = null,
    var specificationNames: String? = null,
    var skuCode: String? = null,
    var categoryName: String? = null,

    var detailId: String? = null,
    var planNum: Int = 0,
    var isEnable: Boolean = true,
    var comeFromEdit: Boolean = false,
    var stockNum: Double = 0.0,
    var maxStockNum: Double? = null,
    var realNum: Int? = 0,
    var applyNum: Int = 0,
    var isChecked: Boolean = false,
    var uniqueId: Int? = null,
    var num: Int? = null,
    var copies: Int? = 0,
    var skuChildList: ArrayList<ProductSkuAos>? = null,
    var sizeItemStr: String? = null
) : Serializable
