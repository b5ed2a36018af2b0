package com.peltafen.common.http

import com.peltafen.common.http.handler.ExceptionUtil
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import com.peltafen.common.utils.RxSchedulers as Schedulers

/**
 * 所有接口请求都经过的转换：io 线程请求、主线程回调；
 * 网络层异常转成带提示语的 MPMBizException（业务错误由返回体转成 DealException）
 */
object RxSchedulers {

    @JvmStatic
    fun <T> compose(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io)
            .onErrorResumeNext { e: Throwable -> Flowable.error(ExceptionUtil.toBizException(e) ?: e) }
            .observeOn(Schedulers.ui)
    }
}
