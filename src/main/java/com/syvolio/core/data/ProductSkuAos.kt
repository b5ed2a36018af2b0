package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

/**
 * 商品 sku
 */
data class ProductSkuAos(
    var color: String? = null,
    var colorId: String? = null,
    var size: String? = null, // 码数
    var sizeId: String? = null,
    var skuId: String? = null,
    var skuCode: String? = null,
    var categoryName: String? = null, // 大分类
    var detailId: String? = null, // 订单详情
    var planNum: Int = 0,  // 计划配货
    var isEnable: Boolean = true,
    var comeFromEdit: Boolean = false, // 判断是否来自编辑页面
    var stockNum: Int = 0,
    var maxStockNum: Int? = null,
    var realNum: Int? = 0,  //实际配货
    var applyNum: Int = 0,  // 请货数量
    var isChecked: Boolean = false,
    var uniqueId: Int? = null,  //唯一编号
    var num: Int? = null,  //货品数量
    var copies: Int? = 0,
    var skuChildList: ArrayList<ProductSkuAos>? = null,
    var sizeItemStr: String? = null
): Serializable
