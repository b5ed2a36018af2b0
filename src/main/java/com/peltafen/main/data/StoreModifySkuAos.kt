/*
 * Serializable per-SKU stock change carrying new and old stock; only productId may be null.
 */
package com.peltafen.main.data

import java.io.Serializable

data class StoreModifySkuAos(
    var color: String = "",
    var size: String = "",
    var skuId: String = "",
    var newStock:Int = 0,
    var oldStock: Int = 0,
    var productId: String? = ""
): Serializable{

}
