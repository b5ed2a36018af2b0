/*
 * Single-date callback. onClean has an empty default, so overriding it is optional.
 */
package com.syvolio.core.filter.calendarpicker

import java.util.Date

/** 日历单选回调 */
interface OnSingleDatePickListener {
    fun onSingleDatePicked(startDate: Date?)
    fun onClean() {}
}
