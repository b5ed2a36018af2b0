package com.syvolio.core.data

import java.util.ArrayList

//首页结果响应
data class HomeDeliveryWarningList (
        var orderInfoList: Any?= null,//订单列表
        var outboundOrderInfoList: Any?= null,//出库单列表
        var produceProcessOrderInfoList: ArrayList<HomeDeliveryWarningBean>?= null,//加工单列表
        var purchaseInfoList: Any?= null//采购单信息列表
        )
