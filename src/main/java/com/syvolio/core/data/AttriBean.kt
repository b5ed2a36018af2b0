/*
 * Serializable attribute value with a selection flag.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AttriBean : Serializable {
    /**
     * Gson accepts either key when reading but writes only the primary name; attributeValue below
     * works the same way.
     */
    @SerializedName(value = "attributeValueId", alternate = ["id"])
    var attributeValueId: String? = null

    @SerializedName(value = "attributeValue", alternate = ["name"])
    var attributeValue: String? = null

    var isSelected = false //是否选中

}
