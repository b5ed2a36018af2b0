package com.syvolio.core.data

import java.io.Serializable

/** Stock of one colour/size of a product in a warehouse. */
class ProductStockItem : Serializable {
    var colorName: String? = null
    var sizeName: String? = null
    var stockNum: String? = null
}
