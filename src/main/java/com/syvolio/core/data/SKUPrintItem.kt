/*
 * Immutable, serializable print entry; printSkuList nests further SKUPrintItem values, so entries
 * can form a tree.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SKUPrintItem(
    val goodsId: String? = null,
    val skuId: String? = null,
    val batch: String? = null,
    val num:Int? = 0,
    val printType: Int? = null,
    val printSkuList: List<SKUPrintItem>? = null,
    val siteId: String? = null,
    val templateId: String? = null,
    val printNum: Int? = null
) : Serializable {
}
