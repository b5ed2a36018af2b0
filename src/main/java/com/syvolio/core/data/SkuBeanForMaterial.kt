/*
 * Pairs SKU stock entries with one material description and a needNext flag.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SkuBeanForMaterial(
    var skuInfo: List<SkuProductStockSize>,
    var materialInfo: SkuProductDesc,
    var needNext: Boolean
) : Serializable
