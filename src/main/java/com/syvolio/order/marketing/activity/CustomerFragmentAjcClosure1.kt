/*
 * An AspectJ AroundClosure whose state holds a CustomerFragment at index 0 and a JoinPoint at
 * index 1; running it calls jumpCallPhone_aroundBody0 with both and returns null.
 */
package com.syvolio.order.marketing.activity

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CustomerFragmentAjcClosure1(objects: Array<Any?>) : AroundClosure(objects) {
    override fun run(args: Array<Any?>): Any? {
        val fragment = state[0] as CustomerFragment
        val joinPoint = state[1] as JoinPoint
        CustomerFragment.jumpCallPhone_aroundBody0(fragment, joinPoint)
        return null
    }
}
