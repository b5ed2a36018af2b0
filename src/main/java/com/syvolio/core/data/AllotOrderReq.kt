/*
 * Serializable data class for an order with goods lines and an optional waybill printer item;
 * every property has a default.
 */
package com.syvolio.core.data

import java.io.Serializable

data class AllotOrderReq(
    var deliverer: String? = null,
    var delivererId: String? = null,
    var deliveryInfo: DeliveryInfo? = null,
    var deliveryType: Int? = null,
    var goodsList: List<AllotProductBeanReq>? = null,
    var id: String? = null,
    var inStorageId: String? = null,
    var inStorageName: String? = "",
    var outStorageId: String? = null,
    var outStorageName: String? = "",
    var remark: String = "",
    var status: Int? = null,
    var version: String? = null,
    var waybillPrinterAo: ExpressDataItem? = null
) : Serializable
