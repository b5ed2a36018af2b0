package com.peltafen.main.data

import java.io.Serializable

/** 员工业绩 */
data class StaffPerformBean(
    var employeeName: String? = "", var saleNum: String? = "", var saleAmount: String? = "", var profit: String? = ""
) : Serializable
