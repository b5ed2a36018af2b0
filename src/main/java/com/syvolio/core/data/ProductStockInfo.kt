/*
 * Mutable holder for one storage's stock count text, name and nullable list of item details.
 */
package com.syvolio.core.data

class ProductStockInfo {
    var stockNum: String = ""

    /**
     * 该仓库下库存详情列表
     */
    var stockDetailList: List<ProductStockItem>? = null
    var storageName: String = ""
}
