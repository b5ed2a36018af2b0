package com.peltafen.main.deliver.form

import java.io.Serializable

//  新增配送单 配送流水

data class OrderFlowForm(
    // 开始时间
    var startTime: String? = null,

    //结束时间
    var endTime: String? = null,

    //订单状态
    var orderStatus: String? = null,

    //当前页面
    var pageNo: Int? = null,

    //页面大小
    var pageSize: Int = 20,

    //收货状态
    var purchaseStatus: String? = null,

    //关键词查询
    var searchParam: String? = null,

    //源仓库
    var storageId: String? = null,

    //配送中心ID
    var supplierId: String? = null,

    //排序字段
    var sortColumn: String? = null,

    //排序方式
    var sortType: Int? = null
) : Serializable
