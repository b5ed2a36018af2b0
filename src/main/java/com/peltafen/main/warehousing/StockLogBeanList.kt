/*
 * Holds one page of stock log entries with paging counts and totals.
 */
package com.peltafen.main.warehousing

data class StockLogBeanList(
    val firstPage: Int,
    val lastPage: Int,
    val list: List<StockLogBean>,
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val size: Int,
    val total: Int
)
