/*
 * Serializable SKU entry of a warehouse product, holding variant attributes, batch, unit and stock
 * quantity.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Every field has a default; stockNum starts at 0.0 rather than null.
 */
data class MaterialWarehouseSkuReq(
    var color: String? = null,
    var size: String? = null,
    var skuId: String? = null,
    var skuCode: String? = null,
    var batch: String? = null, // 批次号
    var larghezza: String? = null, //宽度
    var unitAttributeId: String? = null,// 单位属性ID
    var unitAttributeName: String? = null,// 单位属性名称/计量单位
    var materialType: String? = null,
    var specificationNames: String? = null,//规格型号
    var stockNum: Double? = 0.0
) : Serializable {

}
