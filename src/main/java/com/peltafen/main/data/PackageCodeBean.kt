/*
 * Holds one record whose properties are all nullable and start as null, so an instance can be
 * created empty and then filled through setters. It implements Serializable so instances can go
 * through Java serialization.
 */
package com.peltafen.main.data

import java.io.Serializable

/**
 * As a plain class, not a data class, equality is by reference.
 */
class PackageCodeBean : Serializable {
    var id:String? = null
    var orderCode : String? = null
    var orderId :String? = null
    var goodsCode :String? = null
    var goodsId :String? = null
    var goodsName :String? = null
    var goodsAttributeId :String? = null
    /**
     * Count-like values such as cutBedNum and packageNumber are Strings and need parsing for
     * arithmetic.
     */
    var cutBedNum: String? = null
    var orderCutBedId:String? = null
    var orderCutBedDetailId:String? = null
    var orderCutBedCode:String? = null
    var packageCode:String? = null
    var packageNumber:String? = null
    var print:String? = null
    var scanReport:String? = null
    var providerId:String? = null
    var color:String? = null
    var size:String? = null
    var colorId:String? = null
    var sizeId:String? = null
    var gmtDeleted:String? = null
    var gmtCreate:String? = null
    var gmtModified:String? = null
    var isDeleted:String? = null
}
