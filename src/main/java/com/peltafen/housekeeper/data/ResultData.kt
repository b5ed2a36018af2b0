/*
 * Gson wrapper for paged list responses.
 */
package com.peltafen.housekeeper.data

import com.google.gson.annotations.SerializedName

class ResultData<T> {

    /**
     * Gson fills list from whichever of these keys the response carries.
     */
    @SerializedName(value = "list", alternate = ["data", "supplierList", "records"])
    var list: ArrayList<T>? = null

    var lastPage: Int = 0
    /*总页数*/
    @SerializedName(value = "pages", alternate = ["total"])
    var pages = 0
}
