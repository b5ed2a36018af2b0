package com.peltafen.common.base.quickclick

/**
 * 点击埋点所属的页面/操作信息
 */
class OperationBean(var pageName: String? = null, var operation: String? = null)
