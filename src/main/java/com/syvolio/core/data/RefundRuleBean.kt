/*
 * Serializable refund rule record with nullable string fields and two integer flags, enabled and
 * isDefault, both 0 by default.
 */
package com.syvolio.core.data

import java.io.Serializable

class RefundRuleBean : Serializable {

    var id: String? = null
    var enabled : Int = 0
    var isDefault : Int = 0
    var lastOperateName: String? = null
    var lastOperateTime: String? = null
    var name: String? = null
    var ruleContent: String? = null
    var validTime: String? = null

    /**
     * Starts false on every new instance and is serialized with the other fields because it is not
     * marked transient.
     */
    var select:Boolean = false

}
