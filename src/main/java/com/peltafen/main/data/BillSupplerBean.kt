/*
 * Immutable value holding records, orders, totalMap and paging fields, with all counts typed as
 * String.
 */
package com.peltafen.main.data

data class BillSupplerBean(
    val orders: List<Orders>,
    val pageNo: String,
    val pageSize: String,
    val pages: String,
    val records: List<Record>,
    val total: String,
    val totalMap: TotalMap
)
