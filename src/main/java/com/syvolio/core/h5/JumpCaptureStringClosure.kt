/*
 * Lets AspectJ around advice proceed into the jumpCapture(Int, String, String) body with its
 * captured arguments.
 */
package com.syvolio.core.h5

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Aspect closure for jumpCapture(Int, String, String)
class JumpCaptureStringClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // Slots are target, boxed int, two nullable strings, then the join point; the body's
        // outcome is discarded.
        MySimpleJsListener.jumpCapture_aroundBody4(state[0] as MySimpleJsListener, Conversions.intValue(state[1]), state[2] as String?, state[3] as String?, state[4] as JoinPoint)
        return null
    }
}
