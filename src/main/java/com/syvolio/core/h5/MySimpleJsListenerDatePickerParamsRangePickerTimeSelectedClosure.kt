package com.syvolio.core.h5

import com.google.gson.Gson
import com.syvolio.core.data.NavigateSub
import com.syvolio.core.filter.MultiPickerView

import java.util.HashMap

/**
 * Sends a picked start and end time back to the page's date range picker handler as a
 * Gson-serialized "success" NavigateSub.
 */
class MySimpleJsListenerDatePickerParamsRangePickerTimeSelectedClosure(private val outer: MySimpleJsListener) : MultiPickerView.Callback {
    override fun onTimeSelected(startTime: String, endTime: String) {
        val map = HashMap<String, String>()
        map["startTime"] = startTime
        map["endTime"] = endTime
        val sub = NavigateSub("success", map)
        val json = Gson().toJson(sub).toString()
        // Only this handler name differs from the combined time control callback.
        outer.evaluateJavascript("javascript:appBridge.receiveDatePickerParamsRangePicker.handler($json)")
    }

}
