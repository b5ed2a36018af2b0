/*
 * Holds one order record as a mutable, serializable value, with counts, times and ids mostly kept
 * as strings.
 */
package com.peltafen.main.data

import com.syvolio.core.utils.PendStockRequestDTO

import java.io.Serializable

/**
 * All twenty properties are required and non-null, and equality and copy cover every one of them;
 * serialization succeeds only if each list element is serializable at runtime.
 */
data class SkuIndoOrderBean(
    var createUserId: String,
    var gmtCreate: String,
    var handleUserId: String,
    var handleUserName: String,
    var id: String,
    var inStorageNum: Int,
    var orderGoodsResponseDTOList: List<Any>,
    var outboundOrderNo: String,
    var pendStockRequestDTO: List<PendStockRequestDTO>,
    var placeOrderNum: String,
    var placeOrderTime: String,
    var plan: String,
    var processProviderId: String,
    var processProviderName: String,
    var providerId: String,
    var remark: String,
    var statue: String,
    var totalAmount: Double,
    var totalNum: String,
    var type: String
) : Serializable {
}
