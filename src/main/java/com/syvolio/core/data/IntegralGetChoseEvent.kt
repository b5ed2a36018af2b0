package com.syvolio.core.data

//返回规则积分选择

class IntegralGetChoseEvent(
    var integralBean: IntegralCreateBean? = null,
    var integral: Int? = null
)
