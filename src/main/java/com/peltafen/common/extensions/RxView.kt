/*
 * Emits a view's first click, then drops any clicks in the following 500 ms.
 */
package com.peltafen.common.extensions

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

fun View.clicksThrottleFirst(): Observable<Unit> {
    return clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
}
