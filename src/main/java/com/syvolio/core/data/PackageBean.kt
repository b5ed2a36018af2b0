/*
 * Mutable, Serializable package record filled by Gson or by hand; every field starts null except
 * the two flags.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PackageBean : Serializable {
    var id: String? = null
    var packageNumber: String? = null
    var scanReport: String? = null
    var print: String? = null

    /**
     * Gson fills this from either a num or a cutBedNum key in the JSON.
     */
    @SerializedName(value = "num", alternate = ["cutBedNum"])
    var num: Int? = null

    var reportUserName: String? = null
    var reportNum: Int? = null
    var verifyNum: Int? = null
    var isChange = true

    var isEdit = false
}
