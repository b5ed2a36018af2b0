package com.peltafen.main.data

import java.io.Serializable

/** 商品销售明细 */
data class ProductSaleBean(
    var productName: String? = "", var realPrice: String? = "", var realNum: String? = "",
    var manufacturerCode: String? = "", var color: String? = "", var size: String? = ""
) : Serializable
