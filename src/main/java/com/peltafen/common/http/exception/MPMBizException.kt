package com.peltafen.common.http.exception

/**
 * 网络或 HTTP 层的错误（连不上、超时、HTTP 状态码非 2xx），message 为给用户看的提示
 */
class MPMBizException(val code: String, message: String?, cause: Throwable? = null) :
    RuntimeException(message, cause)
