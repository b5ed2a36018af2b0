/*
 * Holds a default storehouse and a list of selectable storehouses, both nullable.
 */
package com.peltafen.main.data

import com.syvolio.core.data.StorehouseBean

class StorageDataForProduct {
    var defaultStorage: StorehouseBean? = null
    var selections: ArrayList<StorehouseBean>? = null


}
