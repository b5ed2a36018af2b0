/*
 * Per-SKU row holding current stock beside the edited new stock.
 */
package com.peltafen.main.data

data class StoreModifyBean(
    var color: String = "",
    var size: String = "",
    var skuId: String = "",
    var stock: Int = 0,
    var newStock:Int = 0
)
