/*
 * Mutable Serializable record for one detail row of a cut-bed order, identified by order, goods,
 * color and size ids, with verify and report counts and a list of bundles in packs. Gson fills it
 * from JSON, and isSelect and isEdit start false.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 裁床订单款号色码细列表Bean
 */
class OrderCutBedDetailList:Serializable {
    var id: String? = null
    var gmtCreate: String? = null
    var gmtModified: String? = null
    var isDeleted: Int? = null
    var gmtDeleted: String? = null
    var orderCode: String? = null
    var orderId: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var packageNumber: String? = null
    var num: String? = null
    var cutBedNum: String? = null
    /**
     * Gson accepts either "color" or "colour" when reading, and writes only "color".
     */
    @SerializedName("color", alternate = ["colour"])
    var color: String? = null
    var colorId: String? = null
    var size: String? = null
    var sizeId: String? = null
    var packageCode: String? = null
    var providerId: String? = null
    var goodsAttributeId: String? = null
    var goodsCode: String? = null
    var verifyNum: Int? = null             //校验数量
    var reportNum: Int? = null             //报工数量
    var reportUserName: String? = null
    var print: String? = null              //是否打印
    var scanReport: String? = null         //扫码报工
    var orderCutBedId: String? = null
    var orderCutBedCode: String? = null
    /**
     * Starts as an empty, non-null list that callers can add to directly.
     */
    var packs = arrayListOf<PackageBean>()
    var isSelect = false
    var isEdit = false
}
