/*
 * Holds a mutable, Serializable order rule with flags, a name and last-operator fields; every
 * property starts as false or null.
 */
package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

class OrderRuleBean : Serializable {
    var defaultChoose = false
    /**
     * This list is null rather than empty until it is set.
     */
    var detail: ArrayList<OrderDiscount>? = null
    var enable = false
    var id: String? = null
    var lastOperateId: String? = null
    var lastOperateName: String? = null
    var lastOperateTime: String? = null
    var name: String? = null
    var select = false
}
