/*
 * Holds one price type with its price and flags, and implements Serializable; Gson reads the id
 * from "priceTypeId" or "id" and the name from "name" or "priceTypeName".
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PriceTypeItem(
    @SerializedName(value = "priceTypeId", alternate = ["id"]) var priceTypeId: String? = "",
    @SerializedName(value = "name", alternate = ["priceTypeName"]) var name: String = "",
    var price: String = "",
    var priceOrigin: String? = null,
    var priceType: Int = 2,
    var isDefault: Boolean = false,
    var goodsId: String? = "",
    var sort: Int? = 0,
    var priceId: String? = null,
    var computeExpression: Int? = null,
    var baseTypeId: String = "",
    var baseTypeName: String = "",
    var singleDigitsNumber: Int? = null,
    var isSelected: Boolean = false,
    var isHavePower: Boolean = true
) : Serializable {

    // Shown directly as the label in pickers
    override fun toString(): String {
        // Overrides the data-class toString, so the text holds only the name and no other field,
        // not even the price.
        return name
    }
}
