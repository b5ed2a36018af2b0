/*
 * AspectJ around-closure: run reads the activity and the JoinPoint from the state array, calls
 * ReportCaptureActivity.startPhotoCode_aroundBody0 with them and returns null.
 */
package com.syvolio.order.activity.qrcode

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `ReportCaptureActivity$AjcClosure1`(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any>): Any? {
        val state = this.state
        ReportCaptureActivity.startPhotoCode_aroundBody0(state[0] as ReportCaptureActivity, state[1] as JoinPoint)
        return null
    }
}
