/*
 * Runs ShareCouponWindowActivity.saveImg_aroundBody0 as an AspectJ around-closure, passing the
 * activity and JoinPoint held in state slots 0 and 1, and returns null.
 */
package com.syvolio.order.marketing.activity

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `ShareCouponWindowActivity$AjcClosure1`(args: Array<Any?>?) : AroundClosure(args) {
    override fun run(args: Array<Any?>?): Any? {
        val state = this.state
        ShareCouponWindowActivity.saveImg_aroundBody0(state[0] as ShareCouponWindowActivity, state[1] as JoinPoint)
        return null
    }
}
