/*
 * Serializable record of one order log entry; several fields also accept an alternate JSON key
 * when Gson reads them, so input using creator, purchaseNo or purchaseType fills the same fields.
 */
package com.syvolio.order.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only orderType is nullable and mutable; the other fields are fixed non-null values.
 */
data class OrderLogBean(

    val content: String,

    @SerializedName(value = "createUser", alternate = arrayOf("creator")) val createUser: String,

    val customerName: String,

    val gmtCreate: String,

    val id: String,

    val allocationId: String,

    val goodsName: String,

    val manufacturerCode: String,

    @SerializedName(
                value = "orderNo",
                alternate = arrayOf("purchaseNo")) val orderNo: String,

    @SerializedName(
                value = "orderType",
                alternate = arrayOf("purchaseType")) var orderType: String?

) : Serializable
