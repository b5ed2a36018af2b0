/*
 * Holds one client sale order as mutable fields that default to zero or empty.
 */
package com.peltafen.main.data

/**
 * orderDetailList defaults to null, not to an empty list.
 */
data class ClientSaleBean(
var storeName: String = "",
var displayOrderStatus: String = "",
var num: Int = 0,
var refundNum: Int = 0,
var saleNum: Int = 0,
var totalPrice: Double = 0.0,
var orderNo: String = "",
var createTime: String = "",
var id: String = "",
var orderType: Int = 0,


var orderDetailList: MutableList<ClientProBean>? = null,//商品SKU集合.

)
