/*
 * Gson reads id from either id or attributeValueId, and name from either name or attributeValue;
 * isSelected flags a chosen option.
 */
package com.peltafen.main.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductConfigManagerBean(
    @SerializedName(value = "id", alternate = ["attributeValueId"]) var id: String = "",
    @SerializedName(value = "name", alternate = ["attributeValue"]) var name: String = "",
    var isSelected: Boolean = false,
) : Serializable
