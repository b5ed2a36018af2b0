package com.peltafen.main.data

/**
 *启用停用配件
 */
data class UsePartBean(
    var enable :Int ?= null,
    var gmtCreate :String ? = null,
    var gmtDeleted :String ? = null,
    var gmtModified :String ? = null,
    var id :String ? = null,
    var isDeleted :Int ? = null,
    var providerId :String ? = null,
    var providerName :String ? = null,
    var name: String ?=null,
    var createStartDate: String? = null,
    var createEndDate: String? = null,
    var pageNumber: String ?= null,
    var pageSize: String ?= null,
    var queryParameters: String? = null,
)
