package com.syvolio.core.data

//首页结果响应
data class HomeDeliveryWarningBean (
        val deliveryWarning: Int? = null,
        val expectedDeliveryDate: String? = null,//预计到货时间
        val goodsCode: String? = null,//货品编号
        val goodsId: String? = null,//货品id
        val orderId: String? = null,//orderId
        val processId: String? = null,
        val processProviderId: String? = null,//供应商id
        val processProviderName: String? = null,//供应商名称
        val produceNum: Int? = null,
        val produceProcessId: String? = null,//加工单id
        val produceProcessNum: String? = null,//加工单号
        val receiveNum: Int? = null//签收量
        )
