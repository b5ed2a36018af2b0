/*
 * Adapts an RxJava Observer into two callbacks: each emitted item goes to onSuccess, and any error
 * becomes a RestError through ExceptionUtil before it reaches onFailed.
 */
package com.peltafen.common.http.subscriber

import com.peltafen.common.http.handler.ExceptionUtil
import com.peltafen.common.http.module.RestError
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observable 版的数据转换类，错误统一转成 RestError
 */
abstract class ConvertObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        // The Boolean that onFailed returns is not used here.
        onFailed(ExceptionUtil.generateRestError(e))
    }

    override fun onComplete() {}

    abstract fun onSuccess(t: T)

    abstract fun onFailed(restError: RestError?): Boolean
}
