/*
 * Paging wrapper like ResultData plus a record count, total, read from JSON by Gson.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

class ResultTotalData<T> {


    /**
     * 下一页条件
     */
    var nextCond: Long = 0

    /**
     * 上一页条件
     */
    var previousCond: Long = 0

    var `isMore` = 0
    /**
     * 最后一页标识
     */
    var lastPage = 0
    /**
     * 记录条数
     */
    var total = 0;

    /**
     * Here total has its own field, so pages maps only from pages or totalPage; a JSON total never
     * lands in pages.
     */
    @SerializedName(value = "pages", alternate = ["totalPage"])
    var pages = 0
    /**
     * Stays null when none of list, data, supplierList or records appears in the JSON.
     */
    @SerializedName(value = "list", alternate = ["data", "supplierList", "records"])
    var list: ArrayList<T>? = null
}
