package com.syvolio.core.data

/**
 * Describe: 最后一次的购买单价、商品id、购买数量数据
 */
data class ProductLastBuyData(
    var unitPrice:String,
    var productId:String,
    var num:Int
)
