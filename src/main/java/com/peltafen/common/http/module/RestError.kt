package com.peltafen.common.http.module

/**
 * 请求失败信息：code 为服务端错误码（网络错误时为 HTTP 状态码或 -1），msg 为提示语，data 为错误附带的数据（JSON）
 */
data class RestError(val code: String?, val msg: String?, val data: String? = null)
