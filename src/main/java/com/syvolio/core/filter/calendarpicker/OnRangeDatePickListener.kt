/*
 * Range callbacks. onClean and onBottomTWM have empty defaults, so only onRangeDatePicked must be
 * implemented.
 */
package com.syvolio.core.filter.calendarpicker

import java.util.Date

/** 日历区间选择回调 */
interface OnRangeDatePickListener {
    fun onRangeDatePicked(startDate: Date?, endDate: Date?)
    fun onClean() {}
    /** 底部快捷选项（1 今天/近30天，2 近7天/近90天，3 近30天/近180天）被点击 */
    fun onBottomTWM(type: Int, startTime: String?, endTime: String?) {}
}
