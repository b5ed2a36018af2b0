package com.syvolio.core.data

import java.io.Serializable

/** 开单选中的店员 */
data class EmployeeBean(
    var id: String = "",
    var name: String = ""
) : Serializable
