/*
 * Stateless RxJava Consumer singleton, so one instance can be shared by every subscription.
 */
package com.syvolio.order.detail

import com.syvolio.core.base.HttpPSResponse

import io.reactivex.functions.Consumer

/**
 *
 * 获取分享码成功的回调，不做处理
 */
internal object OrderDetailActivityGetShareCodeClosure: Consumer<HttpPSResponse<Any>> {
    /**
     * The nullable parameter lets a null response pass without error.
     */
    override fun accept(httpResponse: HttpPSResponse<Any>?) {

    }
}
