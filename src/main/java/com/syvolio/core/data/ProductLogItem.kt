/*
 * Holds one product operation log entry read through Gson, where operationTime and operator also
 * accept alternate JSON keys such as gmtCreate or createUser.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

class ProductLogItem {
    /**
     * 操作时间
     */
    @SerializedName(value = "operationTime", alternate = ["gmtCreate", "createTime"])
    var operationTime: String? = ""

    /**
     * 操作内容
     */
    var content: String? = ""

    /**
     * 操作人
     */
    @SerializedName(value = "operator", alternate = ["createUser", "creator", "operate"])
    var operator: String? = ""
}
