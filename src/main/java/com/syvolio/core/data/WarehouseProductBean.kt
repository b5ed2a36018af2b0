package com.syvolio.core.data

import java.io.Serializable

/**
 * 仓库-商品管理 的 商品逻辑的实体
 */
data class WarehouseProductBean(
    var categoryId: String? = null,
    var categoryName: String? = null,
    var costPrice: String? = null,
    var goodsId: String? = "",
    var goodsName: String = "",
    var manufacturerCode: String? = null,
    var picUrl: String? = null,
    var picUrls: ArrayList<ProductPicBean> = arrayListOf(),
    var priceList: ArrayList<PriceTypeItem> = arrayListOf(),
    var remark: String? = null,
    var skuList: ArrayList<WarehouseSkuReq> = arrayListOf()) : Serializable
