/*
 * Turns date strings in a caller-supplied pattern into Date values for a CalendarPicker, and sends
 * the picker's choices back to a Callback as strings in that same pattern. The constructor works
 * out the min and max bounds, creates the picker and calls initView. initView fits the picker with
 * a single-date or a range listener, depending on singleMode, and registers a lifecycle observer.
 * setInitialTime stores the dates that a clean action goes back to, while setSelectedDate changes
 * only the current selection. When the activity is destroyed, detach releases the picker, callback
 * and activity, and from then on every picker call is skipped through the null-safe access.
 */
package com.syvolio.core.filter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import com.peltafen.res.TimeUtil
import com.syvolio.core.filter.calendarpicker.CalendarPicker
import com.syvolio.core.filter.calendarpicker.OnRangeDatePickListener
import com.syvolio.core.filter.calendarpicker.OnSingleDatePickListener
import java.util.Date

/**
 * Wraps a [CalendarPicker] for picking a single date or a date range,
 * reporting the selection as strings formatted with [pattern].
 */
class HotelDatePicker {
    var pattern: String
    private var startTimeDate: Date? = null
    private var endTimeDate: Date? = null
    /**
     * Baseline dates written only by setInitialTime; both onClean handlers put the picker back to
     * them.
     */
    private var startTimeInitialDate: Date? = null
    private var endTimeInitialDate: Date? = null

    var isMultiPicker: Boolean? = null
    var picker: CalendarPicker? = null
    var myCallback: Callback? = null
    var maxDate: Date? = null
    var minDate: Date? = null
    var activity: FragmentActivity? = null
    var singleMode = false


    constructor(
        context: FragmentActivity,
        minDateStr: String?,
        maxDateStr: String?,
        pattern: String,
        callback: Callback? = null,
        singleMode: Boolean = false
    ) {
        activity = context
        myCallback = callback
        // A null, empty or unparseable minDateStr falls back to TimeUtil.getThreeYearDayDate(); a
        // string that parses is parsed a second time to get the value.
        this.minDate = if (minDateStr.isNullOrEmpty()) {
            TimeUtil.getThreeYearDayDate()
        } else {
            if (TimeUtil.strToDate(minDateStr, pattern) != null) TimeUtil.strToDate(
                minDateStr,
                pattern
            ) else TimeUtil.getThreeYearDayDate()
        }
        // The upper bound follows the same rule, but its fallback is TimeUtil.getNowTimeDate().
        this.maxDate = if (maxDateStr.isNullOrEmpty()) {
            TimeUtil.getNowTimeDate()
        } else {
            if (TimeUtil.strToDate(maxDateStr, pattern) != null) TimeUtil.strToDate(
                maxDateStr,
                pattern
            ) else TimeUtil.getNowTimeDate()
        }
        picker = CalendarPicker(context)
        this.pattern = pattern
        this.singleMode = singleMode
        // Must run last, because initView reads minDate, maxDate and singleMode.
        initView()
    }

    fun initView(): HotelDatePicker {
        picker?.setRangeDate(minDate, maxDate)
        // The mode is read only here, so changing singleMode afterwards does not swap the listener
        // until initView runs again.
        if (singleMode) {
            picker?.setOnSingleDatePickListener(object : OnSingleDatePickListener {

                override fun onSingleDatePicked(startDate: Date?) {
                    if (null == startDate) {

                        // Clearing the date reports two empty strings.
                        myCallback?.onTimeSelected("", "")
                    } else {
                        // In single mode the end string is always empty.
                        myCallback?.onTimeSelected(
                            TimeUtil.getTime(
                                startDate,
                                pattern
                            ), ""
                        )
                    }
                }

                // Brings back the initial single date; unlike range mode, the callback's onClean
                // is not called.
                override fun onClean() {
                    picker?.setSelectedDate(startTimeInitialDate)
                }
            })
        } else {
            picker?.setOnRangeDatePickListener(object : OnRangeDatePickListener {

                override fun onRangeDatePicked(startDate: Date?, endDate: Date?) {
                    // Each end is formatted on its own, so a start with no end yet reports
                    // (formatted start, "").
                    val start = if (null == startDate) "" else TimeUtil.getTime(startDate, pattern)
                    val end = if (null == endDate) "" else TimeUtil.getTime(endDate, pattern)
                    myCallback?.onTimeSelected(start, end)
                }

                override fun onClean() {
                    // Goes back to the setInitialTime baseline first, then tells the callback.
                    picker?.setSelectedDate(startTimeInitialDate, endTimeInitialDate)
                    myCallback?.onClean()
                }

                override fun onBottomTWM(type: Int, startTime: String?, endTime: String?) {
                    myCallback?.onBottomTWM(type, startTime, endTime)
                }
            })
        }
        lifeCycle()
        return this
    }

    /**
     * Reports false once detach has cleared the picker.
     */
    val isShowing: Boolean get() = picker?.isShowing ?: false

    fun setMultiPicker(mulitPicker: Boolean) {
        isMultiPicker = mulitPicker
        // Passing false only records the flag; nothing switches the picker back.
        if (mulitPicker) picker?.setMultiPicker()
    }

    fun setCallback(callback: Callback?) {
        myCallback = callback
    }

    fun setBottomTWM(bottomType: Int) {
        picker?.setBottomTWM(bottomType)
    }

    fun setDialogChange(listener: () -> Unit) {
        picker?.setChangeListener {
            listener?.invoke()
        }
    }

    /**
     * picker消失回调
     */
    fun dismissBack(listene: (() -> Unit)? = null) {
        picker?.setListenerDismiss {
            listene?.invoke()
        }
    }

    fun lifeCycle() {
        activity?.let {
            // The observer calls detach on ON_DESTROY, so the picker and callback no longer hold
            // on to the activity.
            activity?.lifecycle?.addObserver(GenericLifecycleObserver { source, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    detach()
                }
            })
        }
    }

    fun setLlBottomVisible(visible: Boolean) {
        picker?.setLlBottomVisible(visible)
    }

    fun detach() {
        this.picker?.clean()
        this.myCallback = null
        picker = null
        activity = null
    }

    fun setInitialTime(startTime: String?, endTime: String?): HotelDatePicker {
        // In single mode endTime is ignored and only the start is used.
        if (singleMode) return setInitialTime(startTime)
        startTimeDate = if (startTime.isNullOrEmpty()) null else TimeUtil.strToDate(startTime, pattern)
        endTimeDate = if (endTime.isNullOrEmpty()) null else TimeUtil.strToDate(endTime, pattern)
        // These copies become the state that onClean restores.
        startTimeInitialDate = startTimeDate
        endTimeInitialDate = endTimeDate
        picker?.setSelectedDate(startTimeDate, endTimeDate)
        return this
    }
    fun setInitialTime(startTime: String?): HotelDatePicker {
        startTimeDate = if (startTime.isNullOrEmpty()) null else TimeUtil.strToDate(startTime, pattern)
        startTimeInitialDate = startTimeDate
        picker?.setSelectedDate(startTimeDate)
        return this
    }


    /**
     * Unlike setInitialTime, the baseline dates are left as they are, so a clean still returns to
     * the initial values.
     */
    fun setSelectedDate(startTime: String?, endTime: String?): HotelDatePicker {
        if (singleMode) return setSelectedDate(startTime)
        startTimeDate = if (startTime.isNullOrEmpty()) null else TimeUtil.strToDate(startTime, pattern)
        endTimeDate = if (endTime.isNullOrEmpty()) null else TimeUtil.strToDate(endTime, pattern)
        picker?.setSelectedDate(startTimeDate, endTimeDate)
        return this
    }

    fun setSelectedDate(startTime: String?): HotelDatePicker {
        startTimeDate = if (startTime.isNullOrEmpty()) null else TimeUtil.strToDate(startTime, pattern)
        picker?.setSelectedDate(startTimeDate)
        return this
    }

    fun getCalendarPicker(): CalendarPicker? {
        return picker
    }

    fun show() {
        picker?.show()
    }

    interface Callback {
        fun onTimeSelected(startTime: String, endTime: String)
        /**
         * Default empty bodies make these two callbacks optional to implement.
         */
        fun onBottomTWM(type: Int, startTime: String?, endTime: String?) {}
        fun onClean() {}
    }

}
