/*
 * Holds one report line item with color, size, package and three counts; Serializable so it can be
 * passed as one object.
 */
package com.peltafen.main.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills verifyNum from either a verifyNum or a passNum key.
 */
data class ReportDetail(
    var color:String,
    var goodsAttributeId:String,
    var goodsId:String,
    var id:String,
    var orderNodeId:String,
    var realityNum:Int,
    var reportNum:Int,
    var size:String,
    @SerializedName(value="verifyNum",alternate = arrayOf("passNum")) var verifyNum:Int,
    var packageCode:String,
    var packageNumber:String,
    var amount:String,
    var workOrderReportId:String
    ):Serializable
