/*
 * Holds a product's last entry price and its goods id, both as strings.
 */
package com.syvolio.core.data

data class ProductLastPrice(
    /**
     * 价格
     */
    var enterPrice: String,
    /**
     * 商品Id
     */
    var goodsId: String
)
