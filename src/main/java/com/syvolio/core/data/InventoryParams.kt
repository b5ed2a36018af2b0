package com.syvolio.core.data

/**
 * 盘点单列表请求参数
 */
data class InventoryParams(
    var pageNo: Int = 1,
    var pageSize: Int = 20,
    var status: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var searchParam: String = "",
    var storageId: String = "",
    /**
     * 盘点类型标识
     */
    var takeStockType: String? = ""
)
