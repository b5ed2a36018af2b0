package com.syvolio.core.data

/**
 * 刷新列表通知event
 */
class RefreshOrderListEvent(
    var orderId: String = "",
    var orderType: Int = 0,
    var orderStatus: String = ""
)
