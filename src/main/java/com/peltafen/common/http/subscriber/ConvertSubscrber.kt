/*
 * Base Reactive Streams subscriber whose subclasses handle items and completion, while errors
 * reach them only as a RestError through onFailed.
 */
package com.peltafen.common.http.subscriber

import com.peltafen.common.http.handler.ExceptionUtil
import com.peltafen.common.http.module.RestError

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * 数据转换类
 */
abstract class ConvertSubscrber<T> :Subscriber<T>{

    override fun onSubscribe(s: Subscription?) {
        // Unbounded demand, so no backpressure is applied.
        s?.request(java.lang.Long.MAX_VALUE)
    }

    override fun onError(t: Throwable) {
        onFailed(ExceptionUtil.generateRestError(t))
    }

    abstract fun onFailed(restError: RestError?)

}
