/*
 * Holds stock log query filters and paging; defaults are page 0, 20 rows per page, and blank
 * strings.
 */
package com.peltafen.main.warehousing

data class StockLogParams(
    var pageNo: Int = 0,
    var pageSize: Int = 20,
    var goodsId: String = "",
    var color: String = "",
    var endTime: String = "",
    var receiptType: String = "",
    var searchParam: String = "",
    var size: String = "",
    var startTime: String = "",
    var storageId: String = "",
)
