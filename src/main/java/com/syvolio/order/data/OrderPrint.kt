package com.syvolio.order.data

import com.syvolio.core.data.OrderDetailBeanNew

import com.syvolio.core.data.ShopBean

import java.io.Serializable

/**
 * description:订单打印信息
 */
data class OrderPrint(var orderVo: OrderDetailBeanNew, var storeVo: ShopBean, var shortUrl: String? = null) :
    Serializable
