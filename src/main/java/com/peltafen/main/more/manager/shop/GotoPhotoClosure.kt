package com.peltafen.main.more.manager.shop

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

// Runs the woven body of gotoPhoto with the activity and join point held in the closure state.
class GotoPhotoClosure(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        val activity = state[0] as AddorModifyShopActivity
        AddorModifyShopActivity.gotoPhoto_aroundBody0(activity, state[1] as JoinPoint)
        return null
    }
}
