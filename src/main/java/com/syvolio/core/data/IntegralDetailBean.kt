package com.syvolio.core.data

import java.io.Serializable

//积分生成、使用 列表

data class IntegralDetailBean(
    var id: String? = null, //	暖币流水id
    var customerId: String? = null, //	业主id
    var gmtCreate: String? = null, //	创建时间
    var integral: Int = 0, //	暖币
    var sourceId: String? = null, //	业务id
    var sourceNo: String? = null, //	业务编号
    var sourceType: Int = 0, //	暖币流水来源
    var sourceTypeName: String? = null,
    var storeId: String? = null,
    var storeName: String? = null,
    var tenantId: String? = null //	租户id
) : Serializable
