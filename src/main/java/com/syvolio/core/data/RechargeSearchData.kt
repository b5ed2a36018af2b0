package com.syvolio.core.data

import java.io.Serializable

/**
 *
 * @Desc 充值流水
 */

data class RechargeSearchData(var startTime:String = "",
                              var endTime:String = "",
                              var storeId:String ="",
                              var status:String = ""
):Serializable
