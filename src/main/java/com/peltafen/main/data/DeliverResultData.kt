/*
 * Generic paged result with sale, delivered and undelivered totals plus page counts, wrapping rows
 * of type T.
 */
package com.peltafen.main.data

import com.google.gson.annotations.SerializedName

class DeliverResultData<T> {
    var saleNumTotal  = 0
    var deliverNumTotal  = 0
    var unDeliverNumTotal  = 0
    var pages  = 0
    var lastPage  = 0

    /**
     * Gson fills this from whichever key the JSON uses: list, data, supplierList or records.
     */
    @SerializedName(value = "list", alternate = ["data", "supplierList", "records"])
    var list: ArrayList<T>? = null
}
