/*
 * Unpacks the closure's stored state and hands the activity and join point to
 * gotoPhoto_aroundBody0, returning null since that call yields nothing.
 */
package com.syvolio.order.marketing.coupon

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Around-advice closure that runs the original gotoPhoto body
class `CouponProductSearchActivity$AjcClosure1`(o: Array<Any?>?) : AroundClosure(o) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        // State slot 0 must hold the activity and slot 1 the join point, or these casts throw.
        CouponProductSearchActivity.gotoPhoto_aroundBody0(state[0] as CouponProductSearchActivity, state[1] as JoinPoint)
        return null
    }
}
