package com.syvolio.core.data

/**
 *
 * @Desc 充值流水
 */

data class RechargePay(var gmtCreate:String = "",
                       var orderNo:String ="",
                       var storedValueAmount:String = ""
)
