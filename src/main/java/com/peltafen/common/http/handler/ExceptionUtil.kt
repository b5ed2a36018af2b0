/*
 * Turns any throwable from a request chain into a RestError for the UI. DealException keeps its
 * server code, message and data. Other throwables go through toBizException, which maps transport
 * and parse failures to fixed prompts; anything it does not map becomes a RestError with a null
 * code and the original message. The when branches are checked top down, so the timeout, connect
 * and unknown-host branches must stay above the general IOException branch that those types
 * extend.
 */
package com.peltafen.common.http.handler

import com.google.gson.JsonParseException
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.http.exception.MPMBizException
import com.peltafen.common.http.module.RestError
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 把请求链上的异常转成给界面用的 RestError / 带提示语的异常
 */
object ExceptionUtil {
    /**
     * Local codes kept apart from server codes; an HTTP failure uses its status instead, e.g. 502
     * gives code "502" and a prompt containing (502).
     */
    const val CODE_NETWORK = "-1"
    const val CODE_PARSE = "-2"

    @JvmStatic
    fun generateRestError(t: Throwable): RestError = when (t) {
        is DealException -> RestError(t.code, t.message, t.mData)
        else -> toBizException(t)?.let { RestError(it.code, it.message) } ?: RestError(null, t.message)
    }

    /** 网络层异常换成提示语明确的 MPMBizException，其它异常返回 null */
    @JvmStatic
    fun toBizException(t: Throwable): MPMBizException? = when (t) {
        is MPMBizException -> t
        is HttpException -> MPMBizException(t.code().toString(), "服务器异常(${t.code()})，请稍后重试", t)
        is SocketTimeoutException -> MPMBizException(CODE_NETWORK, "网络连接超时，请稍后重试", t)
        is ConnectException, is UnknownHostException -> MPMBizException(CODE_NETWORK, "网络连接失败，请检查网络", t)
        is IOException -> MPMBizException(CODE_NETWORK, "网络异常，请稍后重试", t)
        is JsonParseException -> MPMBizException(CODE_PARSE, "数据解析错误", t)
        else -> null
    }
}
