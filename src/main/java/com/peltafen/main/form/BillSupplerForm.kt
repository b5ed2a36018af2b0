/*
 * Serializable supplier list query filters, defaulting to page 1, 20 rows per page and sort column
 * 1.
 */
package com.peltafen.main.form

import java.io.Serializable

/**
 * 供应商列表查询类
 */
class BillSupplerForm : Serializable {
    var supplierId: String? = null
    var pageNo: Int? = 1
    var pageSize: Int? = 20
    var sortColumn: Int? = 1
    var createTimeStart: String? = null
    var createTimeEnd: String? = null
}
