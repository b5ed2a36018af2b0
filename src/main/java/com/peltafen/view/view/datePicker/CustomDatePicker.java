/*
 * Shows a bottom dialog of five DatePickerView wheels for year, month, day, hour and minute, and
 * hands the chosen moment to a ResultHandler as a formatted string. The constructor fixes the
 * inclusive range [mBeginTime, mEndTime] and builds the dialog once. show() sets mSelectedTime and
 * calls refreshUnits, which clamps that time into the range and gives each wheel the values
 * allowed by the wheels above it. When a wheel settles, it calls onSelect, which writes the value
 * into mSelectedTime and runs refreshUnits again. Confirm formats mSelectedTime with mResultFormat
 * and dismisses the dialog.
 */
package com.peltafen.view.view.datePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.peltafen.view.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择器：可选范围为 [开始时间, 结束时间]，年、月、日、时、分联动。
 * 选中后回调 "yyyy-MM-dd HH:mm"；用 Calendar 构造时只选月、日，回调 "MM-dd"。
 */
public class CustomDatePicker implements DatePickerView.OnSelectListener {
    private static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_MD = "MM-dd";

    /** 选中结果回调 */
    public interface ResultHandler {
        void handle(String time);
    }

    /** 选中结果回调（另一种写法，与 ResultHandler 等价） */
    public interface Callback extends ResultHandler {
        /**
         * Implementers write onTimeSelected, and the default handle forwards to it, so a Callback
         * can be passed wherever a ResultHandler is taken.
         */
        void onTimeSelected(String time);

        @Override
        default void handle(String time) {
            onTimeSelected(time);
        }
    }

    private final Context mContext;
    /**
     * May be null; confirm then only dismisses the dialog.
     */
    private final ResultHandler mHandler;
    private final Calendar mBeginTime = Calendar.getInstance();
    private final Calendar mEndTime = Calendar.getInstance();
    /**
     * The one piece of state that all wheels read and write; after each refreshUnits it lies
     * within [mBeginTime, mEndTime].
     */
    private final Calendar mSelectedTime = Calendar.getInstance();
    private final String mResultFormat;
    private final boolean mShowYear;
    private boolean mCanShowPreciseTime;
    private Dialog mPickerDialog;
    private DatePickerView mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute;

    /** @param startDate 可选的最早时间、endDate 可选的最晚时间，格式 yyyy-MM-dd HH:mm（或 yyyy-MM-dd） */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        // Each string goes through parse, so an unreadable or null date falls back to the current
        // time.
        this(context, handler, parse(startDate), parse(endDate), FORMAT_YMDHM, true);
    }

    /** 只选月、日（如每年的重置日期），回调 MM-dd */
    public CustomDatePicker(Context context, Calendar beginDate, Calendar endDate, ResultHandler handler) {
        // The year wheel is hidden, but the full timestamps still bound the range, so the months
        // and days offered depend on the years of beginDate and endDate.
        this(context, handler, beginDate.getTimeInMillis(), endDate.getTimeInMillis(), FORMAT_MD, false);
    }

    private CustomDatePicker(Context context, ResultHandler handler, long begin, long end, String resultFormat, boolean showYear) {
        mContext = context;
        mHandler = handler;
        mBeginTime.setTimeInMillis(begin);
        // An end before the begin collapses the range to the begin instant; every wheel then holds
        // one entry and cannot scroll.
        mEndTime.setTimeInMillis(Math.max(begin, end));
        mResultFormat = resultFormat;
        mShowYear = showYear;
        initView();
    }

    /**
     * Tries "yyyy-MM-dd HH:mm" first, then "yyyy-MM-dd". For example, "2024-03-05" fails the first
     * pattern and parses as midnight on that day. A null input makes parse throw
     * NullPointerException, which is caught like a parse failure. If both patterns fail, the
     * result is the current time.
     */
    private static long parse(String time) {
        for (String pattern : new String[]{FORMAT_YMDHM, "yyyy-MM-dd"}) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
                if (date != null) return date.getTime();
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return System.currentTimeMillis();
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.bottom_dialog);
        mPickerDialog.setCancelable(true);
        mPickerDialog.setContentView(R.layout.custom_date_picker);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            // Anchors the dialog to the bottom at full screen width.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> mPickerDialog.dismiss());
        // Formats the last selection that a wheel reported through onSelect, so it has already
        // been clamped by refreshUnits.
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mHandler != null) {
                mHandler.handle(new SimpleDateFormat(mResultFormat, Locale.CHINA).format(mSelectedTime.getTime()));
            }
            mPickerDialog.dismiss();
        });
        mDpvYear = mPickerDialog.findViewById(R.id.year_pv);
        mDpvMonth = mPickerDialog.findViewById(R.id.month_pv);
        mDpvDay = mPickerDialog.findViewById(R.id.day_pv);
        mDpvHour = mPickerDialog.findViewById(R.id.hour_pv);
        mDpvMinute = mPickerDialog.findViewById(R.id.minute_pv);
        // All five wheels share this listener; onSelect tells them apart by view id.
        for (DatePickerView v : new DatePickerView[]{mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute}) {
            v.setOnSelectListener(this);
        }
        int yearVisibility = mShowYear ? View.VISIBLE : View.GONE;
        mDpvYear.setVisibility(yearVisibility);
        mPickerDialog.findViewById(R.id.year_text).setVisibility(yearVisibility);
        // Hour and minute start hidden. The yyyy-MM-dd HH:mm result still carries whatever hour
        // and minute mSelectedTime holds.
        setCanShowPreciseTime(false);
    }

    /** 是否可以选择时、分 */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mDpvHour.setVisibility(visibility);
        mDpvMinute.setVisibility(visibility);
        mPickerDialog.findViewById(R.id.hour_text).setVisibility(visibility);
        mPickerDialog.findViewById(R.id.minute_text).setVisibility(visibility);
    }

    /** 显示并选中 time（yyyy-MM-dd HH:mm 或 yyyy-MM-dd） */
    public void show(String time) {
        show(parse(time));
    }

    /** 显示并选中 timestamp，超出范围时取最近的边界 */
    public void show(long timestamp) {
        // No range check happens here; refreshUnits clamps the time before the dialog appears.
        mSelectedTime.setTimeInMillis(timestamp);
        refreshUnits();
        mPickerDialog.show();
    }

    public boolean isShowing() {
        return mPickerDialog.isShowing();
    }

    @Override
    public void onSelect(View view, String selected) {
        int value;
        try {
            // Wheels hold the numbers refreshUnits wrote, such as "05", which parses as 5; any
            // other text is ignored.
            value = Integer.parseInt(selected);
        } catch (NumberFormatException e) {
            return;
        }
        int id = view.getId();
        if (id == R.id.year_pv) {
            setKeepingDay(Calendar.YEAR, value);
        } else if (id == R.id.month_pv) {
            // The wheel shows months as 01–12, while Calendar.MONTH counts 0–11.
            setKeepingDay(Calendar.MONTH, value - 1);
        } else if (id == R.id.day_pv) {
            // The day, hour and minute wheels list only values valid for the current month and
            // day, so these set calls cannot roll over into the next unit.
            mSelectedTime.set(Calendar.DAY_OF_MONTH, value);
        } else if (id == R.id.hour_pv) {
            mSelectedTime.set(Calendar.HOUR_OF_DAY, value);
        } else if (id == R.id.minute_pv) {
            mSelectedTime.set(Calendar.MINUTE, value);
        }
        // Re-clamps and rebuilds the lower wheels; picking the last year of the range, for
        // instance, cuts the month list to end at the end month.
        refreshUnits();
    }

    /** 换年、月时日子不越过该月最后一天（如 3 月 31 日换到 2 月得 2 月 28/29 日） */
    private void setKeepingDay(int field, int value) {
        int day = mSelectedTime.get(Calendar.DAY_OF_MONTH);
        // Dropping to day 1 first stops lenient Calendar rollover; January 31 set to February
        // would otherwise become a day in March before the clamp below.
        mSelectedTime.set(Calendar.DAY_OF_MONTH, 1);
        mSelectedTime.set(field, value);
        // Example: day 31 changed to February 2024 gives getActualMaximum 29, so min(31, 29) = 29.
        mSelectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** 把选中时间限制在范围内，再按上一级的取值重算每一级的可选区间 */
    private void refreshUnits() {
        if (mSelectedTime.before(mBeginTime)) mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        if (mSelectedTime.after(mEndTime)) mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        DatePickerView[] views = {mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute};
        // These stay true while every higher field equals the begin or end value; only then does
        // that bound limit the current field, otherwise the full calendar range of mSelectedTime
        // applies.
        boolean atBegin = true, atEnd = true;
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            // Example: range 2024-03-15 08:00 to 2025-02-10 18:00, selected 2024-03-20. The years
            // run 2024..2025. The months run 03..12, because the year equals the begin year but
            // not the end year. The days run 15..31. The hours run 0..23, since the selected day
            // 20 differs from 15.
            int min = atBegin ? mBeginTime.get(field) : mSelectedTime.getActualMinimum(field);
            int max = atEnd ? mEndTime.get(field) : mSelectedTime.getActualMaximum(field);
            int current = mSelectedTime.get(field);
            // Months are shown one higher than their Calendar value.
            int offset = field == Calendar.MONTH ? 1 : 0;
            List<String> units = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                units.add(field == Calendar.YEAR ? String.valueOf(v) : String.format(Locale.CHINA, "%02d", v + offset));
            }
            views[i].setDataList(units);
            // The list starts at min and steps by 1, and the clamp keeps current within [min,
            // max], so current - min is a valid index.
            views[i].setSelected(current - min);
            views[i].setCanScroll(units.size() > 1);
            // Looping is allowed only when neither bound applies, that is, when the list is a
            // whole calendar cycle; wrapping from 59 to 00 then stays continuous.
            views[i].setCanScrollLoop(units.size() > 1 && !atBegin && !atEnd);
            // Updated after this field, so they describe the fields above the next one.
            atBegin = atBegin && current == min;
            atEnd = atEnd && current == max;
        }
    }
}
