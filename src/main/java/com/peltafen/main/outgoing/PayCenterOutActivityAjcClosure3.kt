/*
 * Lets AspectJ around advice resume gotoPhoto. Run takes the activity from state slot 0, unboxes
 * slot 1 to an int with Conversions.intValue and passes the join point from slot 2, then returns
 * null.
 */
package com.peltafen.main.outgoing

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class PayCenterOutActivityAjcClosure3(objArray: Array<Any>) : AroundClosure(objArray) {

    override fun run(objArray: Array<Any>): Any? {
        val state = state
        PayCenterOutActivity.gotoPhoto_aroundBody2(
            state[0] as PayCenterOutActivity,
            Conversions.intValue(state[1]),
            state[2] as JoinPoint
        )
        return null
    }
}
