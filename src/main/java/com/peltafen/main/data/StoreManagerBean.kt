/*
 * Pairs a page result of storehouses with the main storehouse; both start null.
 */
package com.peltafen.main.data

import com.syvolio.core.data.StorehouseBean

class StoreManagerBean {
    var page: ResultData<StorehouseBean>? = null

    var mainStorage: StorehouseBean? = null
}
