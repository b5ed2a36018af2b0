/*
 * Serializable holder pairing a color, read from JSON "color" or "colour", with its size list.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodsColorBean:Serializable {
    @SerializedName(value = "color", alternate = ["colour"])
    var color: String? = null
    var sizeList:ArrayList<OrderCutBedDetailList> = arrayListOf()
}
