package com.syvolio.core.data

import java.io.Serializable

//积分生成 -- 积分规则

data class IntegralCreateBean(
    var amount: Int? = null, //	可获取金额
    var integral: Int? = null, //	可获取积分
    var generateRuleId: String? = null,
    var hasIntegral: Boolean = false,
    var isDefault: Boolean = false,
    var isChecked: Boolean = false
) : Serializable
