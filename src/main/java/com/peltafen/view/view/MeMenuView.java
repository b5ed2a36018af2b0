/*
 * Horizontal row built in code, with a title TextView on the left and a right-hand TextView. Their
 * texts come from the LeftMenuView styleable attributes menu_title and rightText. getText and
 * getTvTextRight both read the right-hand TextView.
 */
package com.peltafen.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltafen.view.R;

/**
 * “我的”页样式的菜单行：左边标题（menu_title），右边文字（rightText），可点击
 */
public class MeMenuView extends LinearLayout {
    private final TextView tvTextRight;

    public MeMenuView(Context context) {
        this(context, null);
    }

    public MeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With the one-argument constructor, attrs is null, so both strings come back null and
        // both texts start empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftMenuView);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xFF333333);
        title.setText(a.getString(R.styleable.LeftMenuView_menu_title));
        // Width 0 with weight 1 gives the title all the free width, which pushes the right-hand
        // text to the end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvTextRight = new TextView(context);
        tvTextRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTextRight.setTextColor(0xFF999999);
        tvTextRight.setText(a.getString(R.styleable.LeftMenuView_rightText));
        addView(tvTextRight);
        // Both strings are read before recycle, because the TypedArray must not be used after it.
        a.recycle();
    }

    /** 右边文字 */
    public String getTvTextRight() {
        // Returns the right-hand text as a String, never the title.
        return tvTextRight.getText().toString();
    }

    public void setTvTextRight(String text) {
        tvTextRight.setText(text);
    }

    /** 同 getTvTextRight */
    public CharSequence getText() {
        return tvTextRight.getText();
    }
}
