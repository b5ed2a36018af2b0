package com.syvolio.order.data

import java.io.Serializable

/**
 * description: 保存订单返回数据对象
 */
data class OrderSaveResponse(
    var id: String,
    var orderNo: String,
    var orderMark: String
) : Serializable
