package com.syvolio.core.data

import java.io.Serializable

/** A staff member's rights on one shop (storeId) or warehouse (storageId). */
class ShopAndStore : Serializable {
    var id: String? = null
    var storeId: String? = null
    var storageId: String? = null
    var name: String? = null
    var isView: Boolean = false
    var isOperation: Boolean = false
    var isShop: Boolean = false
}
