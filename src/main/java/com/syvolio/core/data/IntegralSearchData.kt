package com.syvolio.core.data

import java.io.Serializable

//积分筛选条件

data class IntegralSearchData(
    var startTime: String = "", //	开始时间
    var endTime: String = "", //	结束时间
    var status: String = "", //	状态
    var storeId: String? = ""
) : Serializable
