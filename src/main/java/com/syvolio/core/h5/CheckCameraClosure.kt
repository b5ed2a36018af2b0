/*
 * Lets AspectJ around advice proceed into the checkCamera body of a MySimpleJsListener.
 */
package com.syvolio.core.h5

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Aspect closure for checkCamera
class CheckCameraClosure(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val state = this.state
        // Slot 0 holds the target listener and slot 1 the join point; run always returns null.
        MySimpleJsListener.checkCamera_aroundBody0(state[0] as MySimpleJsListener, state[1] as JoinPoint)
        return null
    }
}
