package com.syvolio.core.data

import java.io.Serializable

/** A warehouse (storage). */
class StorehouseBean : Serializable {
    var id: String? = null
    var storageName: String? = null
    var isSelect: Boolean = false
    var isDefault: Boolean = false
    var isEnable: Boolean = true
    var status: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var detailAddress: String? = null
    var remark: String? = null
    var receiver: String? = null
    var receiverPhone: String? = null
    /** ids of the employees who may use it */
    var employeeList: ArrayList<String>? = null
    /** whether the user may change this warehouse's stock */
    var isOperation: Boolean? = null
}
