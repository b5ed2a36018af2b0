package com.peltafen.main.deliver.form

import java.io.Serializable

/**
 *
 * 查询配送单对象
 *
 */
data class DeliverOrderForm(
    //配送状态
    var deliverStatus: String? = null,

    //配送开始时间
    var startDeliverTime: String? = null,

    //配送结束时间
    var endDeliverTime: String? = null,

    //开始时间
    var startTime: String? = null,

    //结束时间
    var endTime: String? = null,

    //订单编号
    var orderNo: String? = null,

    //当前页面
    var pageNo: Int? = null,

    //页面大小
    var pageSize: Int = 20,

    //关键词查询
    var searchParam: String? = null,

    //排序字段
    var sortColumn: String? = null,

    //排序方式
    var sortType: Int? = null,

    //门店id
    var storeId: String? = null,

    //业务员id
    var employeeIds: MutableList<String>? = null
) : Serializable
