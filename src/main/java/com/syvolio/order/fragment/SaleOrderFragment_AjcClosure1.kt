/*
 * Closure whose run passes the fragment and join point held in state slots 0 and 1 to the scan-add
 * click body, then returns null.
 */
package com.syvolio.order.fragment

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public open class SaleOrderFragment_AjcClosure1 (objects:Array<Any?>) : AroundClosure(objects) {

    public override fun run(args:Array<Any?>) : Any? {
        val target = state[0]
        val joinPoint = state[1]
        SaleOrderFragment.scanAddClick_aroundBody0(target as SaleOrderFragment?, joinPoint as JoinPoint?)
        return null
    }
}
