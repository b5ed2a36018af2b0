/*
 * Adds `subscribeOf` extensions to AutoDispose flowable proxies, Flowables and Observables that
 * take Kotlin lambdas for items, `RestError` failures and completion. Each one subscribes an
 * anonymous `ConvertSubscrber` or `ConvertObserver` that forwards its callbacks to those lambdas.
 * Any lambda the caller omits defaults to a shared private no-op stub.
 */
package com.peltafen.common.extensions

import com.peltafen.common.http.module.RestError
import com.peltafen.common.http.subscriber.ConvertObserver
import com.peltafen.common.http.subscriber.ConvertSubscrber
import com.uber.autodispose.FlowableSubscribeProxy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.annotations.BackpressureKind
import io.reactivex.annotations.BackpressureSupport
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

/**
 * Shared do-nothing lambdas used as default arguments, so a caller can pass only the callbacks it
 * needs and the rest are ignored.
 */
private val onNextStub: (Any) -> Unit = {}
private val onErrorStub: (RestError) -> Unit = {}
private val onCompleteStub: () -> Unit = {}

private fun <T> ((T) -> Unit).asConsumer(): Consumer<T> =
    if (this === onNextStub) {
        Functions.emptyConsumer()
    } else Consumer { this(it) }

private fun (((Throwable) -> (Unit))).asOnErrorConsumer(): Consumer<Throwable> =
    if (this === onErrorStub) {
        Functions.ON_ERROR_MISSING
    } else Consumer { this(it) }

private fun (() -> (Unit)).asOnCompleteAction(): Action =
    if (this === onCompleteStub) {
        Functions.EMPTY_ACTION
    } else Action { this() }

//<editor-fold desc="Subscription Extensions">
@CheckReturnValue
@SchedulerSupport(value = SchedulerSupport.NONE)
@BackpressureSupport(value = BackpressureKind.UNBOUNDED_IN)
fun <T : Any> FlowableSubscribeProxy<T>.subscribeOf(
    error: ((RestError) -> Unit) = onErrorStub,
    complete: () -> Unit = onCompleteStub,
    onNext: (T) -> Unit = onNextStub
) {
    // The subscriber is built fresh per call, capturing the three lambdas, and forwards each
    // callback straight to them.
    subscribe(object :
        ConvertSubscrber<T>() {
        override fun onNext(t: T) {
            onNext.invoke(t)
        }

        override fun onFailed(restError: RestError?) {
            // A null `RestError` is dropped, so the error lambda only ever receives non-null
            // values and a null failure produces no callback.
            restError?.let { error(it) }
        }

        override fun onComplete() {
            complete()
        }
    })
}


/**
 * Same forwarding as the proxy overload, but subscribes the plain Flowable directly with no
 * AutoDispose proxy in between.
 */
@CheckReturnValue
@SchedulerSupport(value = SchedulerSupport.NONE)
@BackpressureSupport(value = BackpressureKind.UNBOUNDED_IN)
fun <T : Any> Flowable<T>.subscribeOf(
    error: ((RestError) -> Unit) = onErrorStub,
    complete: () -> Unit = onCompleteStub,
    onNext: (T) -> Unit = onNextStub
) {
    subscribe(object : ConvertSubscrber<T>() {
        override fun onNext(t: T) {
            onNext.invoke(t)
        }

        override fun onFailed(restError: RestError?) {
            restError?.let { error(it) }

        }

        override fun onComplete() {
            complete()
        }
    })
}

@CheckReturnValue
@SchedulerSupport(value = SchedulerSupport.NONE)
@BackpressureSupport(value = BackpressureKind.UNBOUNDED_IN)
fun <T : Any> Observable<T>.subscribeOf(
    error: ((RestError) -> Unit) = onErrorStub,
    complete: () -> Unit = onCompleteStub,
    onNext: (T) -> Unit = onNextStub
) {

    subscribe(object : ConvertObserver<T>() {
        // `ConvertObserver` delivers items through `onSuccess`, which is mapped onto the same
        // `onNext` lambda the Flowable overloads use.
        override fun onSuccess(t: T) {
            onNext.invoke(t)
        }

        override fun onFailed(restError: RestError?): Boolean {
            restError?.let { error(it) }
            // Returns true whether or not `restError` was null.
            return true

        }

        override fun onComplete() {
            complete()
        }
    })
}
