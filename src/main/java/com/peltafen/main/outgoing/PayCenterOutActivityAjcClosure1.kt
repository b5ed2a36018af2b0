/*
 * Lets AspectJ around advice resume takePic. Run casts state slot 0 to the activity and slot 1 to
 * the join point, then returns null.
 */
package com.peltafen.main.outgoing

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class PayCenterOutActivityAjcClosure1(objArray: Array<Any>) : AroundClosure(objArray) {

    override fun run(objArray: Array<Any>): Any? {
        val state = state
        PayCenterOutActivity.takePic_aroundBody0(state[0] as PayCenterOutActivity, state[1] as JoinPoint)
        return null
    }
}
