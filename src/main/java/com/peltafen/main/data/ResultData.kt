/*
 * Wraps one page of generic items with page counts.
 */
package com.peltafen.main.data

import com.google.gson.annotations.SerializedName

class ResultData<T> {
    var lastPage:Int=0
    /**
     * Items may arrive under list, data, supplierList or records.
     */
    @SerializedName(value="list",alternate = arrayOf("data","supplierList","records"))
    var list: ArrayList<T>? = null
    var pages:Int=0

}
