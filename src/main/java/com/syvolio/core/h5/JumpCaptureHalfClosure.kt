/*
 * Lets AspectJ around advice proceed into the jumpCaptureHalf body, passing the captured int and
 * string arguments.
 */
package com.syvolio.core.h5

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

// Aspect closure for jumpCaptureHalf
class JumpCaptureHalfClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // State order is target, int argument, string, join point; Conversions.intValue unboxes
        // the stored Integer before the call.
        MySimpleJsListener.jumpCaptureHalf_aroundBody8(state[0] as MySimpleJsListener, Conversions.intValue(state[1]), state[2] as String?, state[3] as JoinPoint)
        return null
    }
}
