/*
 * Describes one order row in a sale detail list; numeric fields are nullable but start at zero by
 * default.
 */
package com.peltafen.main.data

data class SaleDetailItemBean(
    var createTime: String? = null,
    var customerName: String? = null,
    var orderId: String? = null,
    var orderNo: String? = null,
    var refundNum: Int? = 0,
    var saleNum: Int? = 0,
    var orderType: Int? = 0,
    var storeName: String? = null,
    var orderPrice: Double? = 0.00

)
