package com.syvolio.core.data

/**
 * Describe: 商品编码打印事件
 */
data class ProductCodePrintEvent(
    var productIds:String
)
