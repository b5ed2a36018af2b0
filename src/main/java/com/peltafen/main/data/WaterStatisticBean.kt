/*
 * Mutable income and expense statistics holder whose numbers start at 0.0 and whose detail starts
 * null.
 */
package com.peltafen.main.data

/**
 *收支统计流水实体类
 */
class WaterStatisticBean {

//    收款合计
    var totalIncomeAmount: Double = 0.0
    var smallPreferential: Double =0.0
    var paySummary: Double =0.0
    var summaryDetail: SummaryDetail? = null
//    支出合计
    var totalOutAmount: Double = 0.0

}
