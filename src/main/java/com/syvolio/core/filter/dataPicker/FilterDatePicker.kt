/*
 * Shows a bottom-anchored dialog where the user picks a start and an end time, each held as a
 * string in patternCustom, using five scroll wheels (year, month, day, hour, minute) bounded by
 * the begin and end timestamps given to the constructor. The constructor stores the bounds, builds
 * the views in initView and fills the wheels in initData; if its checks fail, mCanDialogShow stays
 * false and the lateinit views are never assigned, so canShow() guards most methods. A wheel
 * change writes into the shared mSelectedTime Calendar and cascades through the linkage methods,
 * month to day to hour to minute, each rebuilding its list and clamping the value, with posted
 * delays between steps. Tapping a start or end box sets startOrEnd, and a delayed step in onSelect
 * copies the formatted mSelectedTime into that box. Confirm (once its checks pass), reset and
 * tv_clean_time report through Callback and dismiss; the quick-range buttons and tv_clean report
 * without closing.
 */
package com.syvolio.core.filter.dataPicker

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.peltafen.res.TimeUtil
import com.peltafen.view.view.datePicker.DatePickerView
import com.syvolio.core.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间选择器
 */
class FilterDatePicker : View.OnClickListener, DatePickerView.OnSelectListener {
    /**
     * mTvChange is a lateinit view assigned in initView, so this may only be called on a picker
     * whose constructor passed its checks. It replaces any click listener already on that view.
     */
    fun setDialogChange(listener: () -> Unit) {
        mTvChange.setOnClickListener { listener() }
    }

    /**
     * Decides what confirm reports: when true, the startTime/endTime strings after validation;
     * when false, only the formatted wheel value with an empty end.
     */
    private var isShowTimeBox = true
     /**
      * Formatted with patternCustom; an empty string means no start has been chosen, which confirm
      * and the box click handlers test for.
      */
     var startTime:String=""
    private var endTime=""

    /**
     * Parses both strings with the pattern; a string that fails to parse becomes 0L, so an
     * unparseable begin still passes the begin <= end check while an unparseable end fails it
     * unless begin is also 0.
     */
    constructor(context: Context?, beginDateStr: String?, endDateStr: String?, pattern: String, callback: Callback?) : this(context, callback, str2Long(beginDateStr, pattern), str2Long(endDateStr, pattern), pattern)
    constructor(context: Context?, beginDateStr: String?, endDateStr: String?, pattern: String, isMultiPicker: Boolean, callback: Callback?) : this(context, callback, str2Long(beginDateStr, pattern), str2Long(endDateStr, pattern), pattern, isMultiPicker)
    /**
     * Same as the first constructor with the callback moved ahead of the strings; multi-picker
     * mode stays off.
     */
    constructor(context: Context?, callback: Callback?, beginDateStr: String?, endDateStr: String?, pattern: String) : this(context, callback, str2Long(beginDateStr, pattern), str2Long(endDateStr, pattern), pattern)

    /**
     * The dialog is built only when context and callback are non-null and begin <= end; otherwise
     * mCanDialogShow is false, initView never runs, and every method that touches a view without
     * checking canShow() must not be called.
     */
    constructor(context: Context?, callback: Callback?, beginTimestamp: Long, endTimestamp: Long, pattern: String, isMultiPicker: Boolean? = false) {
        if (context != null && callback != null && beginTimestamp <= endTimestamp) {
            // Stored before initView, which reads it to decide whether the switcher, the bottom
            // bar and the reset button are shown.
            this.isMultiPicker=isMultiPicker
            mContext = context
            mCallback = callback
            // Three separate Calendar instances, so moving mSelectedTime through the wheels never
            // changes the bounds.
            mBeginTime = Calendar.getInstance()
            mBeginTime.timeInMillis = beginTimestamp
            mEndTime = Calendar.getInstance()
            mEndTime.timeInMillis = endTimestamp
            mSelectedTime = Calendar.getInstance()
            // Must be set before initView, whose when-block picks the visible columns from it.
            patternCustom = pattern
            mCanDialogShow = true
            // initView has to come first: initData ends in initDateUnits, which writes into the
            // wheel views that initView assigns.
            initView()
            initData()
        } else {
            mCanDialogShow = false
        }
    }

    companion object {
        /**
         * 时、分的滚动单位
         */
        private const val SCROLL_UNIT_HOUR = 1
        /**
         * Bit flags combined with or into mScrollUnits and tested with and; both set (value 3)
         * lets the hour and minute wheels scroll.
         */
        private const val SCROLL_UNIT_MINUTE = 2

        /**
         * 最大可选择月份的单位
         */
        private const val MAX_MONTH_UNIT = 12

        /**
         * 最大可选择小时的单位
         */
        private const val MAX_HOUR_UNIT = 23

        /**
         * 最大可选择分钟的单位
         */
        private const val MAX_MINUTE_UNIT = 59

        /**
         * Milliseconds between the steps of the month, day, hour and minute cascade when a wheel
         * is turned or an animated selection is made.
         */
        private const val LINKAGE_DELAY_DEFAULT = 100L
        /**
         * initView recognises only these six patterns; any other pattern leaves the column
         * visibility as the layout defines it.
         */
        const val DATE_FORMAT_PATTERN_Y = "yyyy"
        const val DATE_FORMAT_PATTERN_YM = "yyyy-MM"
        const val DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm"
        const val DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd"
        const val DATE_FORMAT_PATTERN_HM = "HH:mm"
        const val DATE_FORMAT_PATTERN_MD = "MM-dd"
        /**
         * Any failure (null string or pattern, text that does not match) is caught and yields 0L,
         * which callers treat as a time before the begin bound. SimpleDateFormat.parse reads from
         * the start of the text and can leave trailing characters unused.
         */
        private fun str2Long(dateStr: String?, pattern: String?): Long {
            return try {
                SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr).time
            } catch (t: Throwable) {
                0L
            }
        }

        /**
         * Creates a new formatter on each call, using the same Locale.CHINA as str2Long so the two
         * round-trip.
         */
        private fun long2Str(timestamp: Long, pattern: String): String {
            return SimpleDateFormat(pattern, Locale.CHINA).format(Date(timestamp))
        }
    }

    private fun initView() {
        // Uses the bottom_dialog style; mContext is already non-null here because the constructor
        // checked it.
        mPickerDialog = if (mContext == null) null else Dialog(mContext!!, R.style.bottom_dialog)
        mPickerDialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.filter_date_picker)
            // Anchors the window to the bottom of the screen at full width, with a height that
            // wraps the content.
            window?.run {
                val lp = attributes
                lp.gravity = Gravity.BOTTOM
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = lp
            }

            // Close, confirm and most of the buttons below all route into this object's onClick,
            // which tells them apart by view id.
            findViewById<View>(R.id.iv_delete_close).setOnClickListener(this@FilterDatePicker)
            findViewById<View>(R.id.tv_next_ok).setOnClickListener(this@FilterDatePicker)

            year_text= findViewById(R.id.year_text)
            month_text= findViewById(R.id.month_text)
            day_text= findViewById(R.id.day_text)
            mTvHourUnit= findViewById(R.id.hour_text)
            mTvMinuteUnit= findViewById(R.id.minute_text)

            mTvStartTime = findViewById(R.id.tv_start_time)
            mTvStartTime.setOnClickListener(this@FilterDatePicker)
            mTvEndTime = findViewById(R.id.tv_end_time)
            mTvEndTime.setOnClickListener(this@FilterDatePicker)
            mLlTimeBox = findViewById(R.id.ll_time_box)
            mTvTitle = findViewById(R.id.tv_title)
            // Every wheel reports changes to this object's onSelect, which tells them apart by the
            // wheel's id.
            mDpvYear = findViewById<DatePickerView>(R.id.year_pv).apply { setOnSelectListener(this@FilterDatePicker) }
            mDpvMonth = findViewById<DatePickerView>(R.id.month_pv).apply { setOnSelectListener(this@FilterDatePicker) }
            mDpvDay = findViewById<DatePickerView>(R.id.day_pv).apply { setOnSelectListener(this@FilterDatePicker) }
            mDpvHour = findViewById<DatePickerView>(R.id.hour_pv).apply { setOnSelectListener(this@FilterDatePicker) }
            mDpvMinute = findViewById<DatePickerView>(R.id.minute_pv).apply { setOnSelectListener(this@FilterDatePicker) }

            mTvRestart = findViewById(R.id.tv_restart)
            mTvRestart.setOnClickListener(this@FilterDatePicker)

            mTvClean = findViewById(R.id.tv_clean_time)
            mTvClean.setOnClickListener(this@FilterDatePicker)

            mLlYear = findViewById(R.id.ll_year)
            mLlMonth = findViewById(R.id.ll_month)
            mLlDay = findViewById(R.id.ll_day)
            mLlHour = findViewById(R.id.ll_hour)
            mLlMinute = findViewById(R.id.ll_minute)

            mTvForever = findViewById(R.id.tv_forever)
            mTvNextOk = findViewById(R.id.tv_next_ok)
            mTvChange = findViewById(R.id.tv_change)
            mLlAll = findViewById(R.id.ll_all)

            llBottom = findViewById(R.id.ll_bottom)
            tvToday=findViewById(R.id.tv_today)
            tvToday.setOnClickListener(this@FilterDatePicker)
            tvWeek=findViewById(R.id.tv_week)
            tvWeek.setOnClickListener(this@FilterDatePicker)
            tvMonth=findViewById(R.id.tv_month)
            tvMonth.setOnClickListener(this@FilterDatePicker)
            tvClean=findViewById(R.id.tv_clean)
            tvClean.setOnClickListener(this@FilterDatePicker)

            // Chooses the visible wheel columns from the pattern, for example yyyy-MM shows only
            // year and month; setShowStyle also resets mScrollUnits so hour and minute can scroll.
            when (patternCustom) {
                DATE_FORMAT_PATTERN_YMD_HM -> {
                    setShowStyle(true, true, true, true, true)
                }
                DATE_FORMAT_PATTERN_YM -> {
                    setShowStyle(true, true, false, false, false)

                }
                DATE_FORMAT_PATTERN_YMD -> {
                    setShowStyle(true, true, true, false, false)
                }
                DATE_FORMAT_PATTERN_Y -> {
                    setShowStyle(true, false, false, false, false)
                }
                DATE_FORMAT_PATTERN_HM -> {
                    setShowStyle(false, false, false, true, true)
                }
                DATE_FORMAT_PATTERN_MD -> {
                    setShowStyle(false, true, true, false, false)
                }
            }
            // isMultiPicker is a nullable Boolean, so comparing with true treats null like false
            // and hides the switcher and the bottom bar.
            if(isMultiPicker==true){
                mTvChange.visibility=View.VISIBLE
                llBottom.visibility=View.VISIBLE
                setIsRestart(true)
            }else{
                llBottom.visibility=View.GONE
                mTvChange.visibility=View.GONE
            }
        }
    }

    /**
     * False both before a successful construction and after onDestroy has nulled the dialog.
     */
    fun isShowing(): Boolean = mPickerDialog?.isShowing ?: false

    /**
     * 是否显示顶部时间盒子
     */
    fun isShowTimeBox(isShowTimeBox: Boolean, isShowLlBottom: Boolean?=null): FilterDatePicker {
        this.isShowTimeBox = isShowTimeBox

        // When the second argument is omitted, the bottom bar follows the time box: showing the
        // box also shows the bar.
        val showLlBottom = isShowLlBottom ?: isShowTimeBox

        if (isShowTimeBox)
            mLlTimeBox.visibility = View.VISIBLE
        else
            mLlTimeBox.visibility = View.GONE

        if(showLlBottom)
            llBottom.visibility=View.VISIBLE
        else
            llBottom.visibility=View.GONE
        return this
    }
    /**
     *开始时间结束时间初始值，点击重置后显示该时间。
     */
    private var startInitialTime=""
    /**
     * tv_restart copies these back into startTime and endTime; empty strings mean that reset
     * clears the boxes.
     */
    private  var endInitialTime=""
    /**
     * Null arguments are stored as empty strings; the values are used only when the reset button
     * is tapped.
     */
    fun setInitialTime(startTime:String?,endTime: String?):FilterDatePicker{
        startInitialTime =startTime ?: ""
        endInitialTime=endTime ?: ""
        return this
    }
    /**
     * 初始选择时间和已选择时间
     */
    fun setTime(startTime: String?, endTime: String?): FilterDatePicker {
        // An empty or null start is replaced by the string TimeUtil.getNowTime gives for
        // patternCustom, while an empty end stays empty; the wheels are not moved here, only the
        // strings and the box texts change.
        var startTime =
            if (TextUtils.isEmpty(startTime)) {
                TimeUtil.getNowTime(patternCustom)
            } else {
                startTime
            }
        this.startTime = startTime ?:""
        this.endTime = endTime ?:""
        mTvStartTime.text = startTime
        mTvEndTime.text = endTime
        return this
    }

    /**
     * 点击空白处是否关闭
     */
    fun isCanceledOnTouchOutside(isClose: Boolean): FilterDatePicker {
        // The dialog is null when construction failed or after onDestroy, in which case the call
        // does nothing.
        if (mPickerDialog!=null) {
            mPickerDialog?.setCanceledOnTouchOutside(isClose)
        }
        return this
    }

    /**
     * 标题，不传不会显示
     */
    fun setTitle(title: String?): FilterDatePicker {
        // Null and empty titles both clear the text, so a title set earlier does not stay visible.
        if (TextUtils.isEmpty(title))
            mTvTitle.text = ""
        else
            mTvTitle.text = title
        return this
    }

    /**
     * Toast text that confirm shows when the end string sorts before the start string.
     */
    private var startEndHintText = "开始时间不能大于结束时间"
    /**
     * Default only; each constructor that builds the dialog overwrites it with its pattern
     * argument.
     */
    private var patternCustom = DATE_FORMAT_PATTERN_YMD_HM
    fun setStartEndHintText(title: String): FilterDatePicker {
        startEndHintText = title
        return this
    }


    /**
     * 年月日时分的显示样式
     *
     * @param year   是否显示年
     * @param month  是否显示月
     * @param day    是否显示日
     * @param hour   是否显示时
     * @param minute 是否显示分
     */
    private fun setShowStyle(year: Boolean, month: Boolean, day: Boolean, hour: Boolean, minute: Boolean) {
        // Returns early on a picker that cannot show, because the column layouts below are
        // lateinit views assigned only by a successful initView.
        if (!canShow()) {
            return
        }
        // Called with no arguments, this restores both hour and minute scroll bits before the
        // columns are shown or hidden.
        initScrollUnit()
        mLlYear.visibility = if (year) View.VISIBLE else View.GONE
        mLlMonth.visibility = if (month) View.VISIBLE else View.GONE
        mLlDay.visibility = if (day) View.VISIBLE else View.GONE
        mLlHour.visibility = if (hour) View.VISIBLE else View.GONE
        mLlMinute.visibility = if (minute) View.VISIBLE else View.GONE
    }

    /**
     * 是否有永久选项
     */
    var isForever = false
    /**
     * Sets isForever so the start and end box clicks toggle mTvForever; this method does not make
     * the option visible itself. Tapping it stores the given end, selects the end box and clicks
     * confirm, so the normal confirm checks still apply.
     */
    fun showTvForever(endTime: String?) {
        isForever = true
        mTvForever.setOnClickListener {
            this.endTime = endTime ?: ""
            mTvEndTime.text = endTime
            selectStartOrEnd(2)
            mTvNextOk.performClick()
        }
    }

    /**
     * 底部快捷选项的类型
     * 1 今天、近7天、近30天
     * 2 近30天、近90天、近180天
     */
    var bottomType = 1
    /**
     * Quick-range buttons fill both boxes and report through onBottomTWM without closing; confirm,
     * close, reset and tv_clean_time end in dismiss().
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_today -> { //今天 或 近30天
                // With bottomType 2 the start is TimeUtil.getFewDay(-29), otherwise
                // TimeUtil.getNowTimeYMD(). The start is parsed with patternCustom; if it is
                // earlier than the begin bound, or fails to parse and becomes 0, the begin time is
                // used instead.
                var startTime = if(bottomType==2) TimeUtil.getFewDay(-29) else TimeUtil.getNowTimeYMD()
                val startLong= str2Long(startTime,patternCustom)
                if(startLong<mBeginTime.time.time){
                    startTime= TimeUtil.getTime(mBeginTime,patternCustom)
                }
                // The end is TimeUtil.getNowTimeYMD() in all three quick ranges; the wheels then
                // move to the start with animation, and the callback receives type 1.
                setTime(startTime, TimeUtil.getNowTimeYMD())
                setSelectedTime(startTime,true)
                mCallback?.onBottomTWM(1, startTime, TimeUtil.getNowTimeYMD())
            }
            R.id.tv_week -> { //近7天 或 近90天
                // Offsets are one less than the day counts on the labels (-6 for 7 days, -89 for
                // 90 days); the same clamp to the begin bound follows, and the callback receives
                // type 2.
                var startTime = TimeUtil.getFewDay(if(bottomType==2) -89 else -6)
                val startLong=str2Long(startTime,patternCustom)
                if(startLong<mBeginTime.time.time){
                    startTime=TimeUtil.getTime(mBeginTime,patternCustom)
                }
                setTime(startTime, TimeUtil.getNowTimeYMD())
                setSelectedTime(startTime, true)
                mCallback?.onBottomTWM(2, startTime, TimeUtil.getNowTimeYMD())
            }
            R.id.tv_month -> { //近30天 或 近180天
                // The offset is -179 for the 180-day label and -29 for the 30-day label; the
                // callback receives type 3.
                var startTime = if(bottomType==2) TimeUtil.getFewDay(-179) else TimeUtil.getFewDay(-29)
                val startLong=str2Long(startTime,patternCustom)
                if(startLong<mBeginTime.time.time){
                    startTime=TimeUtil.getTime(mBeginTime,patternCustom)
                }
                setTime(startTime, TimeUtil.getNowTimeYMD())
                setSelectedTime(startTime, true)
                mCallback?.onBottomTWM(3, startTime, TimeUtil.getNowTimeYMD())
            }
            // Clears both boxes and calls only onClean; the dialog stays open and onTimeSelected
            // is not called, unlike tv_clean_time.
            R.id.tv_clean -> { //清空
                startTime = ""
                endTime = ""
                mTvStartTime.text = startTime
                mTvEndTime.text = endTime
                mCallback?.onClean()
            }
            R.id.iv_delete_close -> { //取消
                dismiss()
            }
            R.id.tv_next_ok -> { //确定
                //开启选择开始、结束时间盒子才判断结束时间为空
                //并且选择开始时间不为空，结束时间为空也满足条件
                if (isShowTimeBox) {
                    // Both boxes empty counts as a valid "no range": an empty pair is reported and
                    // the dialog closes.
                    if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                        mCallback?.onTimeSelected("", "")
                        dismiss()
                        return
                    }

                    // A start without an end keeps the dialog open with a toast. An end without a
                    // start passes on, because any non-empty end sorts after "", so an empty start
                    // is reported.
                    if (TextUtils.isEmpty(endTime)) {
                        Toast.makeText(mContext,"请选择结束时间",Toast.LENGTH_SHORT).show()
                        return
                    }

                    // This is a string comparison, which matches time order for these fixed-width,
                    // zero-padded patterns; MM-dd is excluded from the check, so a month-day end
                    // before the start is accepted.
                    if ("MM-dd" != patternCustom && endTime.compareTo(startTime) < 0) {
                        Toast.makeText(mContext,startEndHintText,Toast.LENGTH_SHORT).show()
                        return
                    }
                }

                // With the time box hidden none of the checks above run, and the current wheel
                // value is reported as the start with an empty end.
                mCallback?.let {
                    if (isShowTimeBox) {
                        it.onTimeSelected(startTime, endTime)
                    } else {
                        it.onTimeSelected(long2Str(mSelectedTime.timeInMillis, patternCustom), "")
                    }
                }
                dismiss()
            }
            // Reports an empty pair and closes, giving the caller a cleared result through
            // onTimeSelected.
            R.id.tv_clean_time -> { //清空
                mCallback?.onTimeSelected("", "")
                dismiss()
            }
            // Restores the values from setInitialTime, highlights the start box, reports the
            // restored values and closes. An empty initial start makes setSelectedTime return
            // false, so the wheels are not moved.
            R.id.tv_restart -> { //重置
                startTime = startInitialTime
                endTime = endInitialTime
                mTvStartTime.text = startTime
                mTvEndTime.text = endTime
                mContext?.let { mTvStartTime.setTextColor(it.resources.getColor(R.color.color_7468F2)) }
                mTvStartTime.setBackgroundResource(R.drawable.shape_picker_yes)
                mContext?.let { mTvEndTime.setTextColor(it.resources.getColor(R.color.color_333333)) }
                mTvEndTime.setBackgroundResource(R.drawable.shape_filter_child_bg_no)
                setSelectedTime(startTime, false)
                mCallback?.let {
                    if (isShowTimeBox) {
                        it.onTimeSelected(startTime, endTime)
                    } else {
                        // With the time box hidden, mSelectedTime is replaced with a fresh
                        // Calendar at the current time, which is what gets reported. That value is
                        // not clamped to the begin and end bounds.
                        mSelectedTime = Calendar.getInstance()
                        it.onTimeSelected(long2Str(mSelectedTime.timeInMillis, patternCustom), "")
                    }
                }
                dismiss()
            }
            R.id.tv_start_time -> { //选择开始时间
                // An empty start is filled from the current wheel value before the box is
                // selected; mCallback is always non-null on a picker whose constructor passed its
                // checks.
                if (mCallback!=null && startTime.isEmpty()) {
                    startTime = long2Str(mSelectedTime.timeInMillis, patternCustom)
                }
                // With the forever option enabled, it is offered only while the end box is active,
                // so the start box hides it.
                selectStartOrEnd(selectStartTime)
                if (isForever)
                    mTvForever.visibility = View.GONE

            }
            R.id.tv_end_time -> { //选择结束时间
                // Same filling rule for the end box, and this branch shows the forever option
                // again.
                if (mCallback!=null && endTime.isEmpty()) {
                    endTime = long2Str(mSelectedTime.timeInMillis, patternCustom)
                }
                selectStartOrEnd(selectEndTime)
                if (isForever)
                    mTvForever.visibility = View.VISIBLE
            }
        }
    }

    val selectStartTime = 1
    val selectEndTime = 2
    /**
     * Which box wheel changes write into: 1 for start, 2 for end. The initial -1 means neither, so
     * onSelect updates no text until a box is selected.
     */
    private var startOrEnd = -1
    /**
     * Highlights the chosen box and moves the wheels to its stored value without animation; an
     * empty value leaves the wheels where they are. Values other than 1 and 2 are stored but
     * change nothing on screen.
     */
    fun selectStartOrEnd(startOrEnd: Int): FilterDatePicker {
        this.startOrEnd = startOrEnd
        if (startOrEnd == selectStartTime) {
            mContext?.let { mTvStartTime.setTextColor(it.resources.getColor(R.color.color_7468F2)) }
            mTvStartTime.setBackgroundResource(R.drawable.shape_picker_yes)
            mTvStartTime.text = startTime
            mContext?.let { mTvEndTime.setTextColor(it.resources.getColor(R.color.color_333333)) }
            mTvEndTime.setBackgroundResource(R.drawable.shape_filter_child_bg_no)

            if (startTime.isNotEmpty())
                setSelectedTime(startTime, false)
        } else if (startOrEnd == selectEndTime) {
            mContext?.let { mTvEndTime.setTextColor(it.resources.getColor(R.color.color_7468F2)) }
            mTvEndTime.setBackgroundResource(R.drawable.shape_picker_yes)
            mTvEndTime.text = endTime
            mContext?.let { mTvStartTime.setTextColor(it.resources.getColor(R.color.color_333333)) }
            mTvStartTime.setBackgroundResource(R.drawable.shape_filter_child_bg_no)
            if (endTime.isNotEmpty())
                setSelectedTime(endTime, false)
        }

        return this
    }

    /**
     * 年、月、日、时、分滚动选择监听
     */
    override fun onSelect(view: View, selected: String) {
        // Empty or non-integer wheel text is ignored, so mSelectedTime changes only for numeric
        // entries; monUnit holds the value for every column, not only months.
        if (TextUtils.isEmpty(selected))
            return
        val monUnit: Int = try {
            selected.toInt()
        } catch (t: Throwable) {
            return
        }
        when (view.id) {
            R.id.year_pv -> {
                // A new year can invalidate the month range, so the cascade is started at the
                // month column, which then continues to day, hour and minute.
                mSelectedTime.set(Calendar.YEAR, monUnit)
                linkageMonthUnit(true, LINKAGE_DELAY_DEFAULT)
            }
            R.id.month_pv -> {
                // Uses add with the difference instead of set: moving from month 3 to 7 adds 4.
                // Calendar.add keeps the day of month inside the new month, so day 31 moved into a
                // 30-day month becomes 30 instead of rolling over into the next month.
                val curMonth: Int = mSelectedTime.get(Calendar.MONTH) + 1
                mSelectedTime.add(Calendar.MONTH, monUnit - curMonth)
                linkageDayUnit(true, LINKAGE_DELAY_DEFAULT)
            }
            R.id.day_pv -> {
                mSelectedTime.set(Calendar.DAY_OF_MONTH, monUnit)
                linkageHourUnit(true, LINKAGE_DELAY_DEFAULT)
            }
            R.id.hour_pv -> {
                // Only the minute column depends on the hour, so it is rebuilt at once without a
                // posted delay.
                mSelectedTime.set(Calendar.HOUR_OF_DAY, monUnit)
                linkageMinuteUnit(true)
            }
            R.id.minute_pv -> {
                mSelectedTime.set(Calendar.MINUTE, monUnit)
            }
        }
        // After 300 ms, the same total as the three 100 ms hops a year change takes, the clamped
        // selection is formatted into the active box's string and text.
        mDpvDay.postDelayed({
            if (startOrEnd == selectStartTime) {
                mCallback?.let {
                    startTime = long2Str(mSelectedTime.timeInMillis, patternCustom)
                }
                mTvStartTime.text = startTime
            } else if (startOrEnd == selectEndTime) {
                mCallback?.let {
                    endTime = long2Str(mSelectedTime.timeInMillis, patternCustom)
                }
                mTvEndTime.text = endTime
            }
        }, 300)

    }

    /**
     * 根据开始、结束时间初始化年月日时分的可选区间
     */
    private fun initData() {
        // The selection starts at the begin bound, which is also the first entry of every wheel
        // built below.
        mSelectedTime.timeInMillis = mBeginTime.timeInMillis
        mBeginYear = mBeginTime.get(Calendar.YEAR)
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1
        mBeginDay = mBeginTime.get(Calendar.DAY_OF_MONTH)
        mBeginHour = mBeginTime.get(Calendar.HOUR_OF_DAY)
        mBeginMinute = mBeginTime.get(Calendar.MINUTE)
        mEndYear = mEndTime.get(Calendar.YEAR)
        mEndMonth = mEndTime.get(Calendar.MONTH) + 1
        mEndDay = mEndTime.get(Calendar.DAY_OF_MONTH)
        mEndHour = mEndTime.get(Calendar.HOUR_OF_DAY)
        mEndMinute = mEndTime.get(Calendar.MINUTE)
        // Finds the coarsest field where begin and end differ, and the else-if chain below uses
        // only that one. Example: in one year, begin month 3 day 10 and end month 7 day 5 give
        // canSpanMonth, so months 3..7 and days 10..(last day of month 3).
        val canSpanYear = mBeginYear != mEndYear
        val canSpanMonth = !canSpanYear && mBeginMonth != mEndMonth
        val canSpanDay = !canSpanMonth && mBeginDay != mEndDay
        val canSpanHour = !canSpanDay && mBeginHour != mEndHour
        val canSpanMinute = !canSpanHour && mBeginMinute != mEndMinute
        if (canSpanYear) {
            // Every wheel list starts at the begin value; the arguments only cap the months, days,
            // hours and minutes. If begin and end agree down to the minute, no branch runs and the
            // lists stay empty until setSelectedTime fills them.
            initDateUnits(MAX_MONTH_UNIT, mBeginTime.getActualMaximum(Calendar.DAY_OF_MONTH), MAX_HOUR_UNIT, MAX_MINUTE_UNIT)
        } else if (canSpanMonth) {
            initDateUnits(mEndMonth, mBeginTime.getActualMaximum(Calendar.DAY_OF_MONTH), MAX_HOUR_UNIT, MAX_MINUTE_UNIT)
        } else if (canSpanDay) {
            initDateUnits(mEndMonth, mEndDay, MAX_HOUR_UNIT, MAX_MINUTE_UNIT)
        } else if (canSpanHour) {
            initDateUnits(mEndMonth, mEndDay, mEndHour, MAX_MINUTE_UNIT)
        } else if (canSpanMinute) {
            initDateUnits(mEndMonth, mEndDay, mEndHour, mEndMinute)
        }
    }

    /**
     * 时间选择的回调，用户点击确定按钮的时候，通过Callback回调给调用者
     */
    interface Callback {
        /**
         * Receives the formatted start and end, either of which can be empty, as the confirm and
         * reset paths show.
         */
        fun onTimeSelected(startTime: String, endTime: String)
        /**
         * Called by the quick-range buttons with type 1, 2 or 3 for today/week/month; the default
         * body does nothing, so implementing it is optional.
         */
        fun onBottomTWM(type: Int, startTime: String?, endTime: String?) {}
        /**
         * Called only by tv_clean; the default does nothing.
         */
        fun onClean() {}
    }

    /**
     * Null when construction failed or after onDestroy; canShow() and most public methods check
     * it.
     */
    var mPickerDialog: Dialog? = null
    private var mContext: Context? = null
    private var mCallback: Callback? = null
    private lateinit var mBeginTime: Calendar
    private lateinit var mEndTime: Calendar
    private lateinit var mSelectedTime: Calendar
    /**
     * True only when the primary constructor's checks passed; together with a non-null dialog it
     * forms canShow().
     */
    private var mCanDialogShow = false
    /**
     * Filled by initData from the bounds; months are stored 1-based (Calendar.MONTH + 1) to match
     * the wheel labels.
     */
    private var mBeginYear = 0
    private var mBeginMonth = 0
    private var mBeginDay = 0
    private var mBeginHour = 0
    private var mBeginMinute = 0
    private var mEndYear = 0
    private var mEndMonth = 0
    private var mEndDay = 0
    private var mEndHour = 0
    private var mEndMinute = 0
    /**
     * Shared lists that are cleared and refilled by the linkage methods and handed to the wheels
     * through setDataList.
     */
    private val mYearUnits = ArrayList<String>()
    private val mMonthUnits = ArrayList<String>()
    private val mDayUnits = ArrayList<String>()
    private val mHourUnits = ArrayList<String>()
    private val mMinuteUnits = ArrayList<String>()
    /**
     * Pads wheel labels to two digits, for example 3 becomes "03", which onSelect parses back to
     * 3.
     */
    private val mDecimalFormat = DecimalFormat("00")
    /**
     * Both bits set (1 or 2 = 3), so by default hour and minute lists span their full range.
     */
    private var mScrollUnits = SCROLL_UNIT_HOUR or SCROLL_UNIT_MINUTE

    /**
     * 年、月、日、时、分滚动控件
     */
    private lateinit var mDpvYear: DatePickerView
    private lateinit var mDpvMonth: DatePickerView
    private lateinit var mDpvDay: DatePickerView
    private lateinit var mDpvHour: DatePickerView
    private lateinit var mDpvMinute: DatePickerView

    /**
     * 年月日时分 单位控件
     */
    private lateinit var year_text: TextView
    private lateinit var month_text: TextView
    private lateinit var day_text: TextView
    private lateinit var mTvHourUnit: TextView
    private lateinit var mTvMinuteUnit: TextView

    /**
     * 开始时间
     */
    private lateinit var mTvStartTime: TextView

    /**
     * 结束时间
     */
    private lateinit var mTvEndTime: TextView


    /**
     * 年月日时分 布局（用来控制是否显示）
     */
    private lateinit var mLlYear: LinearLayout
    private lateinit var mLlMonth: LinearLayout
    private lateinit var mLlDay: LinearLayout
    private lateinit var mLlHour: LinearLayout
    private lateinit var mLlMinute: LinearLayout

    /**
     * 顶部时间选择盒子 布局
     */
    private lateinit var mLlTimeBox: LinearLayout

    /***
     * 标题
     */
    private lateinit var mTvTitle: TextView

    /**
     * 是否显示 底部重新选择 布局
     */
    private lateinit var mTvRestart: TextView

    /**
     * 是否显示 底部清空 布局
     */
    private lateinit var mTvClean: TextView

    /**
     * 是否显示底部永久
     */
    private lateinit var mTvForever: TextView

    /**
     * 下一步 确认
     */
    private lateinit var mTvNextOk: TextView

    /**
     * 底部的上下切换
     */
    private lateinit var mTvChange: TextView

    /**
     * Root layout whose height setHeight changes.
     */
    private lateinit var mLlAll: ConstraintLayout

    /**
     * 是否是多选（底部切换时间）
     */
    private var isMultiPicker: Boolean? = false

    /**
     * 底部控件布局
     */
    private lateinit var llBottom:LinearLayout
    /**
     * 底部快捷选时间控件
     */
    private lateinit var tvToday:TextView
    private lateinit var tvWeek:TextView
    private lateinit var tvMonth:TextView
    private lateinit var tvClean:TextView
    /**
     * 设置高度
     */
    fun setHeight(height: Int){
        // Assigns the params only when the height changes; setting layoutParams again is what
        // makes the view lay out at the new height.
        val layoutParams = mLlAll.layoutParams
        if(layoutParams.height!=height){
            layoutParams.height=height
            mLlAll.layoutParams=layoutParams
        }
    }

    /**
     * 底部按钮是否显示
     */
    fun setLlBottomVisible(visible:Boolean) {
        if (visible) {
            llBottom.visibility = View.VISIBLE
        } else {
            llBottom.visibility = View.GONE
        }
    }
    /**
     * 设置底部快捷选项的类型并更新按钮文字
     */
    fun setBottomTWM(bottomType: Int) {
        // bottomType 1 shows today/7/30 labels and any other value the 30/90/180 labels; onClick
        // reads the stored bottomType to choose the day offsets.
        this.bottomType=bottomType
        if(bottomType==1){
            tvToday.text="今天"
            tvWeek.text="近7天"
            tvMonth.text="近30天"
        }else{
            tvToday.text="近30天"
            tvWeek.text="近90天"
            tvMonth.text="近180天"
        }
    }

    /**
     * 年月日时分的显示单位、滚动最大最小区间
     */
    private fun initDateUnits(endMonth: Int, endDay: Int, endHour: Int, endMinute: Int) {
        // Years run from begin to end inclusive, as plain strings without padding.
        var year = mBeginYear
        while (year <= mEndYear) {
            mYearUnits.add(year++.toString())
        }
        // Months, days, hours and minutes each start at the begin value and stop at the cap passed
        // in.
        var month = mBeginMonth
        while (month <= endMonth) {
            mMonthUnits.add(mDecimalFormat.format(month++.toLong()))
        }
        var day = mBeginDay
        while (day <= endDay) {
            mDayUnits.add(mDecimalFormat.format(day++.toLong()))
        }

        // With the hour bit cleared only the begin hour is offered; the same rule applies to
        // minutes below.
        if (mScrollUnits and SCROLL_UNIT_HOUR != SCROLL_UNIT_HOUR) {
            mHourUnits.add(mDecimalFormat.format(mBeginHour.toLong()))
        } else {
            var hour = mBeginHour
            while (hour <= endHour) {
                mHourUnits.add(mDecimalFormat.format(hour++.toLong()))
            }
        }
        if (mScrollUnits and SCROLL_UNIT_MINUTE != SCROLL_UNIT_MINUTE) {
            mMinuteUnits.add(mDecimalFormat.format(mBeginMinute.toLong()))
        } else {
            var minute = mBeginMinute
            while (minute <= endMinute) {
                mMinuteUnits.add(mDecimalFormat.format(minute++.toLong()))
            }
        }

        // Every wheel is selected at index 0, its first entry, which matches mSelectedTime set to
        // the begin time in initData.
        mDpvYear.setDataList(mYearUnits)
        mDpvYear.setSelected(0)

        mDpvMonth.setDataList(mMonthUnits)
        mDpvMonth.setSelected(0)

        mDpvDay.setDataList(mDayUnits)
        mDpvDay.setSelected(0)

        mDpvHour.setDataList(mHourUnits)
        mDpvHour.setSelected(0)

        mDpvMinute.setDataList(mMinuteUnits)
        mDpvMinute.setSelected(0)

        setCanScroll()
    }
    /**
     * A wheel with a single entry is locked; hour and minute wheels also need their bit in
     * mScrollUnits.
     */
    private fun setCanScroll() {
        mDpvYear.setCanScroll(mYearUnits.size > 1)
        mDpvMonth.setCanScroll(mMonthUnits.size > 1)
        mDpvDay.setCanScroll(mDayUnits.size > 1)
        mDpvHour.setCanScroll(mHourUnits.size > 1 && mScrollUnits and SCROLL_UNIT_HOUR == SCROLL_UNIT_HOUR)
        mDpvMinute.setCanScroll(mMinuteUnits.size > 1 && mScrollUnits and SCROLL_UNIT_MINUTE == SCROLL_UNIT_MINUTE)
    }

    /**
     * 联动 选择月
     */
    private fun linkageMonthUnit(showAnim: Boolean, delay: Long) {
        // Chooses the month range from the selected year: in the begin year from the begin month
        // to 12, in the end year from 1 to the end month, and 1..12 in between. Example: begin
        // month 4 gives 04..12 while the begin year is selected.
        val curYear = mSelectedTime.get(Calendar.YEAR)
        val minMonth: Int
        val maxMonth: Int

        if (mBeginYear == mEndYear) {
            minMonth = mBeginMonth
            maxMonth = mEndMonth
        } else if (curYear == mBeginYear) {
            minMonth = mBeginMonth
            maxMonth = MAX_MONTH_UNIT
        } else if (curYear == mEndYear) {
            minMonth = 1
            maxMonth = mEndMonth
        } else {
            minMonth = 1
            maxMonth = MAX_MONTH_UNIT
        }
        mMonthUnits.clear()
        var month = minMonth
        while (month <= maxMonth) {
            mMonthUnits.add(mDecimalFormat.format(month++.toLong()))
        }
        mDpvMonth.setDataList(mMonthUnits)
        // The month is clamped into the new range, for example month 2 becomes 4 when the range
        // starts at 4.
        val curMonth = getValueInRange(mSelectedTime.get(Calendar.MONTH) + 1, minMonth, maxMonth)
        mSelectedTime.set(Calendar.MONTH, curMonth - 1)
        // 如果选中的时间大于结束的时间，把选中的时间直接设置成结束的时间
        if (mSelectedTime.timeInMillis > mEndTime.timeInMillis) {
            mSelectedTime.timeInMillis = mEndTime.timeInMillis
        }
        // The index is relative to the first list entry: month 6 in a list starting at 4 is index
        // 2.
        mDpvMonth.setSelected(curMonth - minMonth)
        if (showAnim) {
            mDpvMonth.startAnim()
        }
        // The next step is posted even when delay is 0, so the day, hour and minute columns update
        // on later messages rather than within this call.
        mDpvMonth.postDelayed({
            linkageDayUnit(showAnim, delay)
        }, delay)
    }

    /**
     * 联动 选择日
     */
    private fun linkageDayUnit(showAnim: Boolean, delay: Long) {
        // Day range as for months: begin day to month end in the begin month, 1 to the end day in
        // the end month, otherwise the whole month; getActualMaximum gives 29 for a leap-year
        // February.
        val curYear = mSelectedTime.get(Calendar.YEAR)
        val curMonth = mSelectedTime.get(Calendar.MONTH) + 1
        val minDay: Int
        val maxDay: Int

        if (mBeginYear == mEndYear && mBeginMonth == mEndMonth) {
            minDay = mBeginDay
            maxDay = mEndDay
        } else if (curYear == mBeginYear && curMonth == mBeginMonth) {
            minDay = mBeginDay
            maxDay = mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)
        } else if (curYear == mEndYear && curMonth == mEndMonth) {
            minDay = 1
            maxDay = mEndDay
        } else {
            minDay = 1
            maxDay = mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        mDayUnits.clear()
        var day = minDay
        while (day <= maxDay) {
            mDayUnits.add(mDecimalFormat.format(day++.toLong()))
        }
        mDpvDay.setDataList(mDayUnits)
        // Keeps the day inside the range, for example day 31 becomes 30 when the list ends at 30.
        val curDay = getValueInRange(mSelectedTime.get(Calendar.DAY_OF_MONTH), minDay, maxDay)
        mSelectedTime.set(Calendar.DAY_OF_MONTH, curDay)
        mDpvDay.setSelected(curDay - minDay)
        if (showAnim) {
            mDpvDay.startAnim()
        }
        mDpvDay.postDelayed({
            linkageHourUnit(showAnim, delay)
        }, delay)
    }

    /**
     * 联动 选择时
     */
    private fun linkageHourUnit(showAnim: Boolean, delay: Long) {
        // With the hour bit cleared the hour list is left as it is, but the minute step is still
        // posted so the cascade reaches setCanScroll.
        if ((mScrollUnits and SCROLL_UNIT_HOUR) == SCROLL_UNIT_HOUR) {
            val curYear = mSelectedTime.get(Calendar.YEAR)
            val curMonth = mSelectedTime.get(Calendar.MONTH) + 1
            val curDay = mSelectedTime.get(Calendar.DAY_OF_MONTH)
            val minHour: Int
            val maxHour: Int

            // Same begin/end rule at hour level: begin hour to 23 on the begin day, 0 to the end
            // hour on the end day, 0..23 otherwise.
            if (mBeginYear == mEndYear && mBeginMonth == mEndMonth && mBeginDay == mEndDay) {
                minHour = mBeginHour
                maxHour = mEndHour
            } else if (curYear == mBeginYear && curMonth == mBeginMonth && curDay == mBeginDay) {
                minHour = mBeginHour
                maxHour = MAX_HOUR_UNIT
            } else if (curYear == mEndYear && curMonth == mEndMonth && curDay == mEndDay) {
                minHour = 0
                maxHour = mEndHour
            } else {
                minHour = 0
                maxHour = MAX_HOUR_UNIT
            }
            mHourUnits.clear()
            var hour = minHour
            while (hour <= maxHour) {
                mHourUnits.add(mDecimalFormat.format(hour++.toLong()))
            }
            mDpvHour.setDataList(mHourUnits)
            val curHour = getValueInRange(mSelectedTime.get(Calendar.HOUR_OF_DAY), minHour, maxHour)
            mSelectedTime.set(Calendar.HOUR_OF_DAY, curHour)
            mDpvHour.setSelected(curHour - minHour)
            if (showAnim) {
                mDpvHour.startAnim()
            }
        }
        mDpvHour.postDelayed({
            linkageMinuteUnit(showAnim)
        }, delay)
    }

    /**
     * 联动 选择分
     */
    private fun linkageMinuteUnit(showAnim: Boolean) {
        // Minute range follows the same rule, 0..59 unless the selection is in the begin or end
        // hour.
        if ((mScrollUnits and SCROLL_UNIT_MINUTE) == SCROLL_UNIT_MINUTE) {
            val curYear = mSelectedTime.get(Calendar.YEAR)
            val curMonth = mSelectedTime.get(Calendar.MONTH) + 1
            val curDay = mSelectedTime.get(Calendar.DAY_OF_MONTH)
            val curHour = mSelectedTime.get(Calendar.HOUR_OF_DAY)
            val minMinute: Int
            val maxMinute: Int
            if (mBeginYear == mEndYear && mBeginMonth == mEndMonth && mBeginDay == mEndDay && mBeginHour == mEndHour) {
                minMinute = mBeginMinute
                maxMinute = mEndMinute
            } else if (curYear == mBeginYear && curMonth == mBeginMonth && curDay == mBeginDay && curHour == mBeginHour) {
                minMinute = mBeginMinute
                maxMinute = MAX_MINUTE_UNIT
            } else if (curYear == mEndYear && curMonth == mEndMonth && curDay == mEndDay && curHour == mEndHour) {
                minMinute = 0
                maxMinute = mEndMinute
            } else {
                minMinute = 0
                maxMinute = MAX_MINUTE_UNIT
            }
            mMinuteUnits.clear()
            var minute = minMinute
            while (minute <= maxMinute) {
                mMinuteUnits.add(mDecimalFormat.format(minute++.toLong()))
            }
            mDpvMinute.setDataList(mMinuteUnits)
            val curMinute = getValueInRange(mSelectedTime.get(Calendar.MINUTE), minMinute, maxMinute)
            mSelectedTime.set(Calendar.MINUTE, curMinute)
            mDpvMinute.setSelected(curMinute - minMinute)
            if (showAnim) {
                mDpvMinute.startAnim()
            }
        }
        // Last step of every cascade: the scroll locks are recomputed from the new list sizes.
        setCanScroll()
    }

    /**
     * 显示时间选择控件
     */
    fun show() {
        // Shows the wheels at the start box's value when the start box is active and at the end
        // box's value otherwise, including when no box is active yet (-1).
        val startTime =
            if (startOrEnd == selectStartTime) {
                this.startTime
            } else {
                endTime
            }
        var startTime1 = startTime
        if (startTime.isEmpty())
            // An empty value falls back to today formatted with TimeUtil.sdfYMD1; if that text
            // does not parse with patternCustom, str2Long yields 0 and the wheels clamp to the
            // begin time.
            startTime1 = TimeUtil.sdfYMD1.format(Date())
        if (canShow() && !TextUtils.isEmpty(startTime1) && mContext != null) {
            // The dialog is shown only if the wheels could be positioned.
            if (setSelectedTime(startTime1, false)) {
                mPickerDialog?.show()
            }
        }
    }

    /**
     * 显示时间选择控件
     */
    fun show(dateStr: String?) {
        var dateStr1 = dateStr
        if (TextUtils.isEmpty(dateStr1)) {
            // A null or empty argument falls back to TimeUtil.getNowTime for patternCustom, then
            // the dialog opens at that time.
            dateStr1 = TimeUtil.getNowTime(patternCustom)
        }
        if (canShow() && !TextUtils.isEmpty(dateStr1) && mContext != null) {
            if (setSelectedTime(dateStr1, false)) {
                mPickerDialog?.show()
            }
        }
    }

    /**
     * 是否可以显示
     */
    private fun canShow(): Boolean {
        // Both parts are needed: the flag is false after failed construction, and the dialog is
        // null after onDestroy.
        return mCanDialogShow && mPickerDialog != null
    }

    /**
     * 程序当中动态设置已选中的时间
     *
     * @param dateStr  需要设置的时间
     * @param showAnim 滚动到设置好的时间是否显示动画
     */
    fun setSelectedTime(dateStr: String?, showAnim: Boolean): Boolean {
        // Returns false only when the picker cannot show or the string is empty; an unparseable
        // string becomes 0, is clamped to the begin time and still returns true.
        return canShow() && !TextUtils.isEmpty(dateStr) && setSelectedTime(
            str2Long(
                dateStr,
                patternCustom
            ), showAnim
        )
    }

    /**
     * 显示时间选择控件
     */
    fun show(timestamp: Long) {
        // The timestamp is clamped to the bounds by setSelectedTime, so any value opens the dialog
        // at a valid time.
        if (!canShow()) {
            return
        }
        if (setSelectedTime(timestamp, false)) {
            mPickerDialog?.show()

        }
    }

    /**
     * 程序当中动态设置已选中的时间
     *
     * @param timestamp 需要设置的时间戳
     * @param showAnim  滚动到设置好的时间是否显示动画
     */
    fun setSelectedTime(timestamp: Long, showAnim: Boolean): Boolean {
        // The wheel views are only assigned on a picker that can show, so this guard comes first.
        if (!canShow()) {
            return false
        }
        // Out-of-range times snap to the nearest bound: 0 becomes the begin time, and a value
        // after the end becomes the end time.
        var timestamp1 = timestamp
        if (timestamp1 < mBeginTime.timeInMillis) {
            timestamp1 = mBeginTime.timeInMillis
        } else if (timestamp1 > mEndTime.timeInMillis) {
            timestamp1 = mEndTime.timeInMillis
        }
        mSelectedTime.timeInMillis = timestamp1

        /**
         * 年
         */
        mYearUnits.clear()
        // The year list is rebuilt on every call because it does not depend on other columns; the
        // rest is done by the month-first cascade.
        var year = mBeginYear
        while (year <= mEndYear) {
            mYearUnits.add(year++.toString())
        }
        mDpvYear.setDataList(mYearUnits)
        // Index relative to mBeginYear, since the list starts there.
        mDpvYear.setSelected(mSelectedTime.get(Calendar.YEAR) - mBeginYear)
        // Without animation the cascade uses a 0 ms delay, but the steps are still posted, so the
        // day, hour and minute columns are final only after this method has returned.
        linkageMonthUnit(showAnim, if (showAnim) LINKAGE_DELAY_DEFAULT else 0)
        return true
    }

    /**
     * 设置dialog是否可以取消
     */
    fun setCancelable(cancelable: Boolean) {
        // Does nothing on a picker that cannot show.
        if (!canShow()) return
        mPickerDialog?.setCancelable(cancelable)
    }

    /**
     * 设置底部重新选择 时间布局是否显示
     */
    fun setIsRestart(setIsRestart: Boolean): FilterDatePicker {
        // Shows or hides the reset button.
        mTvRestart.visibility = if (setIsRestart) View.VISIBLE else View.GONE
        return this
    }

    /**
     * 设置底部清除 时间布局是否显示
     */
    fun setIsClean(isClean: Boolean): FilterDatePicker {
        // Controls mTvClean (tv_clean_time), not the tv_clean quick-range button.
        mTvClean.visibility = if (isClean) View.VISIBLE else View.GONE
        return this
    }


    /**
     * 初始化滚动单位，不传时时、分都可以滚动
     */
    private fun initScrollUnit(vararg units: Int) {
        // With no arguments both bits are restored, which is how setShowStyle uses it.
        if (units.isEmpty()) {
            mScrollUnits = SCROLL_UNIT_HOUR or SCROLL_UNIT_MINUTE
            return
        }
        for (unit in units) {
            // Each unit toggles its bit from the current value: starting from 3, passing
            // SCROLL_UNIT_MINUTE leaves 1, so only hours scroll.
            mScrollUnits = mScrollUnits xor unit
        }
    }

    /**
     * 设置是否可以循环滚动
     */
    fun setScrollLoop(canLoop: Boolean) {
        // Applies the same loop setting to all five wheels.
        if (!canShow()) {
            return
        }
        mDpvYear.setCanScrollLoop(canLoop)
        mDpvMonth.setCanScrollLoop(canLoop)
        mDpvDay.setCanScrollLoop(canLoop)
        mDpvHour.setCanScrollLoop(canLoop)
        mDpvMinute.setCanScrollLoop(canLoop)
    }

    /**
     * 是否可以选择时、分
     */
    fun setCanShowPreciseTime(canShowPreciseTime: Boolean) {
        // Only hides the columns; mSelectedTime and the output pattern still carry hour and
        // minute.
        if (!canShow()) return
        mLlHour.visibility = if (canShowPreciseTime) View.VISIBLE else View.GONE
        mLlMinute.visibility = mLlHour.visibility
    }

    /**
     * 设置滚动时是否显示动画
     */
    fun setCanShowAnim(canShowAnim: Boolean) {
        // Applies to the animation the wheels themselves run when scrolled.
        if (!canShow()) {
            return
        }
        mDpvYear.setCanShowAnim(canShowAnim)
        mDpvMonth.setCanShowAnim(canShowAnim)
        mDpvDay.setCanShowAnim(canShowAnim)
        mDpvHour.setCanShowAnim(canShowAnim)
        mDpvMinute.setCanShowAnim(canShowAnim)
    }

    /**
     * 销毁资源
     */
    fun onDestroy() {
        // Runs once: after the dialog is nulled, canShow() is false, guarded methods do nothing,
        // and dismiss() skips because the dialog is null.
        if (mPickerDialog != null) {
            mPickerDialog?.dismiss()
            mPickerDialog = null
            mDpvYear.onDestroy()
            mDpvMonth.onDestroy()
            mDpvDay.onDestroy()
            mDpvHour.onDestroy()
            mDpvMinute.onDestroy()
        }

    }

    /**
     * Run by dismiss() before the dialog closes, unless dismiss is passed false.
     */
    var listenerBack :(()->Unit)?=null
    /**
     * Passing null or nothing removes the listener.
     */
    fun dismissBack(listene: (() -> Unit)? =null){
        listenerBack=listene
    }

    /**
     * Acts only while the dialog is showing, so a second call or a call on a closed picker runs no
     * listener. A null or true argument runs listenerBack and false suppresses it; every call
     * inside this class passes nothing.
     */
    fun dismiss(isListener: Boolean? = null) {

        //判断是否可以隐藏
        if (mPickerDialog !=null  && mPickerDialog!!.isShowing) {

            if (isListener != false)
                listenerBack?.invoke()

            mPickerDialog?.dismiss()
        }
    }

    /**
     * 获取选中值在指定的区间内对应的值，如果选中值小于最小值，返回最小值，如果选中值大于最大值，返回最大值
     */
    private fun getValueInRange(value: Int, minValue: Int, maxValue: Int): Int {
        // Clamps into the inclusive range: (13, 1, 12) gives 12, (0, 1, 12) gives 1, and values
        // already inside are returned unchanged.
        return when {
            value < minValue -> minValue
            value > maxValue -> maxValue
            else -> value
        }
    }
}
