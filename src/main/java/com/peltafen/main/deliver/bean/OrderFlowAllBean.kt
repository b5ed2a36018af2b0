/*
 * Holds order flow totals: goods and paid amounts as strings, quantity counts, and charge items.
 */
package com.peltafen.main.deliver.bean

data class OrderFlowAllBean(
    val goodsAmount: String,
    val num: Int,
    val paidAmount: String,
    val purchaseChargeDetailVOList: List<OrderChargeItem>,
    val realPurchaseNum: Int,
    val unPurchaseNum: Int
)
