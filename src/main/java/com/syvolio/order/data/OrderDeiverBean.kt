package com.syvolio.order.data

data class OrderDeiverBean(
    var isChecked: Boolean = false,

    //配送id
    var id: String = "",
    //客户id
    var customerId: String = "",
    //客户名称
    var customerName: String = "",
    //门店id
    var storeId: String = "",
    //门店名称
    var storeName: String = "",
    //业务员id
    var employeeId: String = "",
    //业务员姓名
    var employeeName: String = "",
    //订单id
    var orderId: String = "",
    //配送状态
    var shipperStatus: String = "",
    //配送商品数量
    var num: Int = 0,
    //已配送商品数量
    var shippedNum: Int = 0,
    //欠货状态
    var shortStockStatus: Boolean = false,
    //欠货数量
    var shortStockNum: Int = 0,
    //拆单标记
    var splitFlag: String = "",
    //订单日期
    var createTime: String = "",
    //单号
    var shipperNo: String = "",
)
