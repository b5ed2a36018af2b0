/*
 * Wraps one page of sale rows with overall sale, refund, count and price totals.
 */
package com.peltafen.main.data

data class SaleDetailBean(
    var pageModel: ResultData<SaleDetailItemBean>? = null,
    var refundNum: Int = 0,
    var saleNum: Int = 0,
    var totalPrice: Double = 0.00,
    var totals: Int = 0
)
