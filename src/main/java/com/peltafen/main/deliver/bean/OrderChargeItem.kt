package com.peltafen.main.deliver.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 订单结算方式项
 */
data class OrderChargeItem(
    var amount: String = "",
    @SerializedName(value = "settleWayId", alternate = ["id"])
    var settleWayId: String = "",
    @SerializedName(value = "settleWayName", alternate = ["name"])
    var settleWayName: String = ""
) : Serializable
