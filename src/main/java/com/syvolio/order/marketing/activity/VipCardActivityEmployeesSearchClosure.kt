package com.syvolio.order.marketing.activity

import com.peltafen.common.http.module.RestError

// Error callback for the employee search; errors are ignored.
internal object VipCardActivityEmployeesSearchClosure : (RestError) -> Unit {
    override fun invoke(it: RestError) {
    }
}
