/*
 * Receives a start and end time from FilterDatePicker and writes them into the activity's dialog.
 * isFirst picks the first time field or the second one. Nothing happens when either value is empty
 * or the dialog is null.
 */
package com.peltafen.main.deliver.ui

import android.text.TextUtils
import com.syvolio.core.filter.dataPicker.FilterDatePicker

class OrderFlowActivityInitDatePickerClosure(
    private val isFirst: Boolean,
    private val activity: OrderFlowActivity
) : FilterDatePicker.Callback {

    override fun onTimeSelected(timestamp: String, endTime: String) {
        if (TextUtils.isEmpty(
                timestamp
            ) || TextUtils.isEmpty(endTime)
        ) return

        if (isFirst ) {
            if (endTime != null) {
                activity.dialog?.setTimeText(timestamp, endTime)
            }
        } else {
            if (endTime != null) {
                activity.dialog?.setTimeTextTwo(timestamp, endTime)
            }
        }
    }
}
