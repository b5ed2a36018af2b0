/*
 * Serializable product record for the material warehouse, holding category, pricing, images and
 * its SKU list.
 */
package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

/**
 * Lists start empty and mutable, so entries can be added without null checks; goodsName is never
 * null.
 */
data class MaterialWarehouseProductBean(
    var categoryId: String? = null,
    var categoryName: String? = null,
    var costPrice: String? = null,//成本价
    var goodsId: String? = "",// 商品ID
    var goodsName: String = "",//商品名称
    var manufacturerCode: String? = null,//制造商代码
    var picUrl: String? = null,//商品主图
    var picUrls: ArrayList<ProductPicBean> = arrayListOf(),//商品主图
    var priceList: ArrayList<PriceTypeItem> = arrayListOf(),
    var remark: String? = null,
    var materialType: String? = null,
    var skuList: ArrayList<MaterialWarehouseSkuReq> = arrayListOf(),
) : Serializable {

}
