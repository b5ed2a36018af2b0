/*
 * Supplies one transformer for request Flowables. Response items go through a code check before
 * the error mapping, so a DealException thrown by the check is also passed to
 * ExceptionUtil.toBizException. When that returns null, the original error continues unchanged.
 */
package com.peltafen.common.http

import com.peltafen.common.http.exception.DealException
import com.peltafen.common.http.handler.ExceptionUtil
import com.peltafen.common.utils.JSONUtil
import com.syvolio.core.base.HttpPSResponse
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import com.peltafen.common.utils.RxSchedulers as Schedulers

/**
 * 所有接口请求都经过的转换：io 线程请求、主线程回调；
 * 返回体 code 不是成功码时转成 DealException(code, msg, data 的 JSON)，网络层异常转成带提示语的 MPMBizException
 */
object RxSchedulers {

    /**
     * Items that are not HttpPSResponse, and successful responses, pass through the map unchanged.
     */
    @JvmStatic
    fun <T> compose(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io)
            .map { if (it is HttpPSResponse<*> && !it.isSuccess) throw toDealException(it) else it }
            .onErrorResumeNext { e: Throwable -> Flowable.error(ExceptionUtil.toBizException(e) ?: e) }
            .observeOn(Schedulers.ui)
    }

    private fun toDealException(response: HttpPSResponse<*>): DealException {
        val data = response.data
        // data that is null or a String is passed as is; any other object is serialised with
        // JSONUtil, so a map becomes its JSON text.
        return DealException(response.code, response.msg, if (data == null || data is String) data as String? else JSONUtil.beanToJson(data))
    }
}
