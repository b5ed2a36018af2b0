/*
 * Lets around advice resume the original scanAddClick body on the captured activity and join
 * point.
 */
package com.syvolio.order.activity

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Class name is fixed by AspectJ weaving
class `ProductSearchActivity$AjcClosure1`(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // The state array holds the target activity first and its join point second; the run
        // arguments are ignored.
        val target = state[0] as ProductSearchActivity
        val joinPoint = state[1] as JoinPoint
        ProductSearchActivity.scanAddClick_aroundBody0(target, joinPoint)
        return null
    }
}
