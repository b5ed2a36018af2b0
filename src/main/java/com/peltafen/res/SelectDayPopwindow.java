/*
 * Popup with one day wheel, plus static helpers that ReminderTimePopwindow reuses to build the
 * same frame. frame makes the button bar as child 0 and an empty wheel row as child 1. wheel adds
 * each picker to child 1, units builds the labels, and toInt turns a picked label back into a
 * number.
 */
package com.peltafen.res;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltafen.view.view.datePicker.DatePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择天数（1-31 天）的弹窗，点“下一步”回调选中的天数
 */
public class SelectDayPopwindow extends PopupWindow {
    private final DatePickerView dayView;
    private int selectedDay = 1;
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public SelectDayPopwindow(Activity activity) {
        super(activity);
        LinearLayout root = frame(this, activity, "取消", "下一步");
        root.getChildAt(0).findViewWithTag("left").setOnClickListener(v -> dismiss());
        root.getChildAt(0).findViewWithTag("right").setOnClickListener(v -> {
            dismiss();
            if (onItemClick != null) onItemClick.onItemClick(selectedDay);
        });
        dayView = wheel(root, units(1, 31, "天"));
        // Tracks the picked label, so the callback gets 1 if the wheel was never scrolled.
        dayView.setOnSelectListener((view, selected) -> selectedDay = toInt(selected));
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** 弹窗外框：顶部左右两个按钮（tag 为 left / right），返回根布局，滚轮加在其后 */
    static LinearLayout frame(PopupWindow window, Activity activity, String left, String right) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        for (String text : new String[]{left, right}) {
            TextView tv = new TextView(activity);
            tv.setText(text);
            // The tag is chosen by comparing the text with left, so the two labels must differ; if
            // they match, both buttons get the left tag.
            tv.setTag(text.equals(left) ? "left" : "right");
            tv.setTextColor(text.equals(left) ? 0xFF999999 : 0xFF7468F2);
            tv.setGravity(text.equals(left) ? Gravity.START : Gravity.END);
            // Padding is in raw pixels, not dp.
            tv.setPadding(40, 30, 40, 30);
            // Width 0 with weight 1 splits the bar evenly between the two buttons.
            bar.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(activity);
        // The wheel row is 200dp tall, converted to pixels.
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (200 * activity.getResources().getDisplayMetrics().density)));
        window.setContentView(root);
        // The popup is 85% of the screen width, for example 918px on a 1080px-wide screen.
        window.setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return root;
    }

    /** 在滚轮区加一个滚轮 */
    static DatePickerView wheel(LinearLayout root, List<String> units) {
        DatePickerView view = new DatePickerView(root.getContext());
        view.setCanScrollLoop(false);
        view.setDataList(units);
        view.setSelected(0);
        ((LinearLayout) root.getChildAt(1)).addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    static List<String> units(int from, int to, String suffix) {
        List<String> list = new ArrayList<>();
        // Both ends are inclusive: units(0, 23, ...) gives 24 labels, and a from greater than to
        // gives an empty list.
        for (int i = from; i <= to; i++) list.add(i + suffix);
        return list;
    }

    /** "12天" -> 12 */
    static int toInt(String unit) {
        // Every non-digit is removed before parsing, so a label with no digits throws
        // NumberFormatException, and a minus sign would be lost.
        return Integer.parseInt(unit.replaceAll("\\D", ""));
    }
}
