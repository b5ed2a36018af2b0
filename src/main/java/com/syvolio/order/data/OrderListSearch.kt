/*
 * Holds mutable filter values for an order list search; text filters default to an empty string
 * and the two boolean flags default to null, so an unset flag differs from false.
 */
package com.syvolio.order.data

data class OrderListSearch(
    var isEdited: Boolean? = null,
    var isStoredValue: Boolean? = null,
    var searchParam: String = "",
    var startOrderNo: String = "",
    var endOrderNo: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var storeId: String = "",
    var employeeId: String = "",
    var status: String = "",
    var settleWays: String = "",
    var orderBalance: String = "",
    var checkStatus: String = "",
    var settleStatus: String = "",
    var printFlag: String = ""
)
