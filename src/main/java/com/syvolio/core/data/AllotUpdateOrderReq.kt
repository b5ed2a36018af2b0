/*
 * Serializable update request grouping carrier, delivery type, version, shipped per-SKU quantities
 * and waybill print data.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so an empty instance can be built.
 */
data class
AllotUpdateOrderReq(
    //物流公司名称
    var deliverer: String? = null,
    //物流公司id
    var delivererId: String? = null,
    //物流信息
    var deliveryInfo: DeliveryInfo? = null,
    //配送方式
    var deliveryType: Int? = null,
    //调拨单号
    var id: String? = null,
    //版本号
    var version: String? = null,
    //履约产品出货信息
    var skuOutputRealNumAoList: ArrayList<SkuOutputRealNumAo>? = null,
    //运单打印信息
    var waybillPrinterAo: ExpressDataItem? = null
) : Serializable
