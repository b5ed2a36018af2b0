/*
 * Models a request's state as idle, loading, success with nullable data, or failure holding either
 * a raw Throwable or a RestError; the companion helpers build each state typed as RxResult<T>.
 */
package com.peltafen.common.http

import com.peltafen.common.http.handler.ExceptionUtil
import com.peltafen.common.http.module.RestError

sealed class RxResult<out T : Any> {
    object Idle : RxResult<Nothing>()
    object Loading : RxResult<Nothing>()
    data class Success<out T : Any>(val data: T?) : RxResult<T>()
    data class Failure(val error: Throwable) : RxResult<Nothing>()
    data class RxFailure(val restError: RestError) : RxResult<Nothing>()

    companion object {
        fun <T : Any> success(result: T?): RxResult<T> = RxResult.Success(result)
        /**
         * Idle is RxResult<Nothing>, which covariance already makes a subtype, so this cast always
         * succeeds.
         */
        fun <T : Any> idle(): RxResult<T> = RxResult.Idle as RxResult<T>
        fun <T : Any> loading(): RxResult<T> = RxResult.Loading
        fun <T : Any> failure(error: Throwable): RxResult<T> =
            RxResult.Failure(error) as RxResult<T>

        /**
         * Converts any Throwable into a RestError through ExceptionUtil before wrapping it.
         */
        fun <T : Any> rxfailure(restError: Throwable): RxResult<T> =
            RxResult.RxFailure(
                ExceptionUtil.generateRestError(
                    restError
                )
            ) as RxResult<T>
    }
}
