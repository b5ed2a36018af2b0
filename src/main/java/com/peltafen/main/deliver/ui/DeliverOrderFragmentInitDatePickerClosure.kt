/*
 * Receives the date range chosen in a FilterDatePicker and writes it into the fragment's filter
 * dialog, using one of two time fields.
 */
package com.peltafen.main.deliver.ui

import android.text.TextUtils

import com.syvolio.core.filter.dataPicker.FilterDatePicker

/**
 * 日期选择回调，把选中的时间写入筛选弹窗
 */
class DeliverOrderFragmentInitDatePickerClosure internal constructor(
    private val isFirst: Boolean,
    private val fragment: DeliverOrderFragment
) : FilterDatePicker.Callback {

    override fun onTimeSelected(timestamp: String, endTime: String) {
        // Both ends of the range must be non-empty, otherwise nothing is written.
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(endTime)) return
        // When isFirst is true the range goes to setTimeText, otherwise to setTimeTextTwo; if the
        // dialog is null, nothing happens.
        if (isFirst) {
            endTime?.let { fragment.dialog?.setTimeText(timestamp, it) }
        } else {
            endTime?.let { fragment.dialog?.setTimeTextTwo(timestamp, it) }
        }
    }
}
