/*
 * The chosen start and end dates live in fields that day taps, quick-range buttons and
 * setSelectedDate all change; refresh then redraws the label. The listener set last decides the
 * mode: a range listener makes taps build start and end pairs, a single listener uses only the
 * start. Confirm hands the dates to that listener and closes, and clean drops every listener.
 */
package com.syvolio.core.filter.calendarpicker

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CalendarView
import android.widget.TextView
import android.widget.Toast
import com.peltafen.res.TimeUtil
import com.syvolio.core.R
import java.util.Calendar
import java.util.Date

/**
 * 日历选择（酒店式）：底部弹出的日历，单选一天，或先点开始日、再点结束日选一个区间；
 * 作为多选器（与滚轮选择 FilterDatePicker 互切）时显示“切换”和底部快捷选项。
 */
class CalendarPicker(activity: Activity) : View.OnClickListener {
    private val dialog = Dialog(activity, R.style.bottom_dialog)
    private val calendarView: CalendarView
    private val tvSelected: TextView
    private var minDate: Date? = null
    private var maxDate: Date? = null
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var singleListener: OnSingleDatePickListener? = null
    private var rangeListener: OnRangeDatePickListener? = null
    private var changeListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null
    private var bottomType = 1

    val isShowing: Boolean get() = dialog.isShowing

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.calendar_picker)
        dialog.window?.run {
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        calendarView = dialog.findViewById(R.id.calendar_view)
        tvSelected = dialog.findViewById(R.id.tv_start_time)
        intArrayOf(R.id.tv_change, R.id.iv_delete_close, R.id.tv_today, R.id.tv_week, R.id.tv_month, R.id.tv_clean, R.id.tv_next_ok)
            .forEach { dialog.findViewById<View>(it).setOnClickListener(this) }
        // CalendarView gives a 0-based month, as Calendar.set expects. clear() first drops the
        // current time, so the Date is the start of that day.
        calendarView.setOnDateChangeListener { _, year, month, day -> onDayClick(Calendar.getInstance().apply { clear(); set(year, month, day) }.time) }
    }

    private fun onDayClick(day: Date) {
        // A tap starts over in single mode, when there is no start, after a full range, or on a
        // day before the start; otherwise it sets the end. For example, tapping the 5th and then
        // the 9th gives the 5th to the 9th. A third tap on the 7th restarts at the 7th, and
        // tapping the start day again gives a one-day range.
        if (rangeListener == null || startDate == null || endDate != null || day.before(startDate)) {
            startDate = day
            endDate = null
        } else {
            endDate = day
        }
        refresh()
    }

    private fun refresh() {
        val start = startDate?.let { TimeUtil.getTime(it, PATTERN) } ?: ""
        val end = endDate?.let { TimeUtil.getTime(it, PATTERN) } ?: ""
        // Range mode shows both sides, with an empty side for a missing date, so after the first
        // tap the label is the start followed by " ~ ".
        tvSelected.text = if (rangeListener == null) start else "$start ~ $end"
        // The calendar jumps to the start only when the start lies within the view's min and max
        // dates; otherwise the view stays where it is.
        startDate?.let { if (it.time in calendarView.minDate..calendarView.maxDate) calendarView.date = it.time }
    }

    /**
     * A null bound leaves the view's limit unchanged. The stored minDate also clamps the quick
     * ranges.
     */
    fun setRangeDate(minDate: Date?, maxDate: Date?) {
        this.minDate = minDate
        this.maxDate = maxDate
        minDate?.let { calendarView.minDate = it.time }
        maxDate?.let { calendarView.maxDate = it.time }
    }

    fun setSelectedDate(date: Date?) = setSelectedDate(date, null)

    fun setSelectedDate(startDate: Date?, endDate: Date?) {
        this.startDate = startDate
        this.endDate = endDate
        refresh()
    }

    fun setOnSingleDatePickListener(listener: OnSingleDatePickListener) {
        singleListener = listener
        rangeListener = null
    }

    fun setOnRangeDatePickListener(listener: OnRangeDatePickListener) {
        rangeListener = listener
        singleListener = null
    }

    /** 作为多选器：显示切换按钮和底部快捷选项 */
    fun setMultiPicker() {
        dialog.findViewById<View>(R.id.tv_change).visibility = View.VISIBLE
        setLlBottomVisible(true)
    }

    /** 底部快捷选项的类型：1 今天、近7天、近30天；2 近30天、近90天、近180天 */
    fun setBottomTWM(bottomType: Int) {
        this.bottomType = bottomType
        val texts = if (bottomType == 1) arrayOf("今天", "近7天", "近30天") else arrayOf("近30天", "近90天", "近180天")
        intArrayOf(R.id.tv_today, R.id.tv_week, R.id.tv_month).forEachIndexed { i, id -> dialog.findViewById<TextView>(id).text = texts[i] }
    }

    fun setChangeListener(listener: () -> Unit) {
        changeListener = listener
    }

    fun setListenerDismiss(listener: () -> Unit) {
        dismissListener = listener
    }

    fun setLlBottomVisible(visible: Boolean) {
        dialog.findViewById<View>(R.id.ll_bottom).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun show() {
        refresh()
        dialog.show()
    }

    /** @param isListener false 时不回调 setListenerDismiss 的监听 */
    fun dismiss(isListener: Boolean? = null) {
        // When the dialog is not showing, nothing happens and no listener is called. Otherwise the
        // listener runs before the dialog closes.
        if (!dialog.isShowing) return
        if (isListener != false) dismissListener?.invoke()
        dialog.dismiss()
    }

    /** 释放：关闭且不再回调 */
    fun clean() {
        singleListener = null
        rangeListener = null
        changeListener = null
        dismissListener = null
        if (dialog.isShowing) dialog.dismiss()
    }

    private fun quickRange(type: Int, days: Int) {
        var start = TimeUtil.strToDate(TimeUtil.getFewDay(days), PATTERN)
        // A quick range never starts before minDate.
        if (minDate != null && start.before(minDate)) start = minDate
        setSelectedDate(start, TimeUtil.strToDate(TimeUtil.getNowTimeYMD(), PATTERN))
        // Only a range listener hears of the quick pick, as yyyy-MM-dd strings. In single mode,
        // only the fields and the label change.
        rangeListener?.onBottomTWM(type, TimeUtil.getTime(start, PATTERN), TimeUtil.getNowTimeYMD())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_change -> changeListener?.invoke()
            R.id.iv_delete_close -> dismiss()
            R.id.tv_today -> quickRange(1, if (bottomType == 2) -29 else 0)
            // Each offset is one day short of its label, e.g. -6 on the 7-day button, so the end
            // day counts as one of the days. The type 1 to 3 names the button, not the span.
            R.id.tv_week -> quickRange(2, if (bottomType == 2) -89 else -6)
            R.id.tv_month -> quickRange(3, if (bottomType == 2) -179 else -29)
            R.id.tv_clean -> {
                setSelectedDate(null, null)
                singleListener?.onClean()
                rangeListener?.onClean()
            }
            R.id.tv_next_ok -> {
                rangeListener?.let {
                    // While a start has no end, the range listener is not called. With nothing
                    // picked, it still receives two nulls.
                    if (startDate != null && endDate == null) {
                        Toast.makeText(dialog.context, "请选择结束时间", Toast.LENGTH_SHORT).show()
                        return
                    }
                    it.onRangeDatePicked(startDate, endDate)
                }
                singleListener?.onSingleDatePicked(startDate)
                // Closing goes through dismiss(), so the dismiss listener runs as well.
                dismiss()
            }
        }
    }

    companion object {
        private const val PATTERN = "yyyy-MM-dd"
    }
}
