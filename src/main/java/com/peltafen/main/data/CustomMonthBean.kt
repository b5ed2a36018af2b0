package com.peltafen.main.data

import java.io.Serializable

/** 客户月度销售 */
data class CustomMonthBean(var customerName: String? = "", var totalPrice: String? = "", var saleNum: String? = "") : Serializable
