/*
 * Serializable SKU line holding a requested quantity plus color and size; every field has a
 * default.
 */
package com.syvolio.core.data

import java.io.Serializable

data class AllotProductSkuAos(
    //申请数量
    var applyNum: Int = 0,
    //颜色
    var color: String? = null,
    //详情id
    var detailId: String? = null,
    //skuid
    var skuId: String? = null,
    //尺码
    var size: String? = null
) : Serializable
