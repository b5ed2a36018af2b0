/*
 * Popup with a day wheel and an hour wheel, built with SelectDayPopwindow's static helpers. Each
 * wheel's listener keeps day or hour matched to the label on screen, and the right button passes
 * both to the callback.
 */
package com.peltafen.res;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.peltafen.view.view.datePicker.DatePickerView;

/**
 * 选择提醒时间：周期内的第几天（1-周期天数）、几点（0-23 点）；“上一步”回到选天数
 */
public class ReminderTimePopwindow extends PopupWindow {
    private final DatePickerView dayView;
    private int day = 1;
    private int hour = 0;
    private selectOnclick onItemClick;

    public interface selectOnclick {
        void OnItemClick(int day, int hour);

        void onPreviousClick();
    }

    public ReminderTimePopwindow(Activity activity) {
        super(activity);
        LinearLayout root = SelectDayPopwindow.frame(this, activity, "上一步", "确定");
        // Both buttons dismiss the popup before calling back; if no callback is set, nothing is
        // called.
        root.getChildAt(0).findViewWithTag("left").setOnClickListener(v -> {
            dismiss();
            if (onItemClick != null) onItemClick.onPreviousClick();
        });
        root.getChildAt(0).findViewWithTag("right").setOnClickListener(v -> {
            dismiss();
            if (onItemClick != null) onItemClick.OnItemClick(day, hour);
        });
        // Holds only the first day until setDaySize supplies the real range.
        dayView = SelectDayPopwindow.wheel(root, SelectDayPopwindow.units(1, 1, "天"));
        dayView.setOnSelectListener((view, selected) -> day = SelectDayPopwindow.toInt(selected));
        SelectDayPopwindow.wheel(root, SelectDayPopwindow.units(0, 23, "点"))
                .setOnSelectListener((view, selected) -> hour = SelectDayPopwindow.toInt(selected));
    }

    /** 周期天数，第几天只能在 1 到 daySize 之间选 */
    public void setDaySize(int daySize) {
        // A daySize below 1 is raised to 1, so the wheel is never empty; 7 gives days 1 to 7. day
        // is reset to 1 to match the first row, now selected, while hour keeps its value.
        dayView.setDataList(SelectDayPopwindow.units(1, Math.max(1, daySize), "天"));
        dayView.setSelected(0);
        day = 1;
    }

    public void setOnItemClick(selectOnclick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
