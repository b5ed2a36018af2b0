/*
 * Generic paging wrapper filled from JSON by Gson, holding next and previous cursor values,
 * integer paging flags, a page count and the item list.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

class ResultData<T> {


    /**
     * 下一页条件
     */
    var nextCond : Long = 0

    /**
     * 上一页条件
     */
    var previousCond : Long = 0

    var `isMore` = 0
    /**
     * 最后一页标识
     */
    var lastPage = 0


    /**
     * Gson fills pages from whichever of pages, total or totalPage is present; if several are
     * present, the last one read wins.
     */
    @SerializedName(value = "pages", alternate = ["total", "totalPage"])
    var pages = 0
    /**
     * Stays null when none of list, data, supplierList or records appears in the JSON.
     */
    @SerializedName(value = "list", alternate = ["data", "supplierList", "records"])
    var list: ArrayList<T>? = null
}
