/*
 * Holds one recharge record, with amounts, names, ids and times all kept as strings that default
 * to empty, plus an optional list of charge items. Being Serializable lets a whole record be
 * passed or stored through Java serialization.
 */
package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so a no-argument constructor exists. The item list defaults to
 * null rather than empty, so readers must null-check it. Serializing a record with items also
 * requires OrderChargeItem to be Serializable.
 */
data class RechargeHistory(var paymentAmount: String = "",
                           var amount: String = "",
                           var giftAmount: String = "",
                           var customerId: String = "",
                           var customerName: String = "",
                           var employeeName: String = "",
                           var id: String = "",
                           var sourceId: String = "",
                           var paymentInfo: String = "",
                           var isEnable:Boolean = false,//会员账户明细 是否可以转可退
                           var produceIntegral:String = "",//赠送积分
                           var reason:String = "",//赠送积分没有变动时候的提示
                           var sourceCreateTime:String = "",//订单创建的时间
                           var storeId:String = "",//门店id
                           var storeName:String = "",//门店名称
                           var orderChargeDetailDTOList:ArrayList<OrderChargeItem>? = null
) :Serializable
