/*
 * Builds a read-only two-column row in code: a title on the left at its natural width and a
 * right-aligned value that takes the rest. Both are filled from the LeftMenuView attributes.
 * addText is shared with MenuEditTextView, and NewMenuTextView extends this class.
 */
package com.peltafen.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 菜单行：左边标题（menu_title），右边内容（text / hintText），只显示不编辑
 */
public class MenuTextView extends LinearLayout {
    private final TextView tvMenu;
    private final TextView tvText;

    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvMenu = addText(this, context, 0, "#333333");
        tvText = addText(this, context, 1, "#666666");
        // Right-aligns the value inside its stretched width.
        tvText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftMenuView);
        tvMenu.setText(a.getString(R.styleable.LeftMenuView_menu_title));
        tvText.setText(a.getString(R.styleable.LeftMenuView_text));
        tvText.setHint(a.getString(R.styleable.LeftMenuView_hintText));
        a.recycle();
    }

    /** 加一个 15sp 的文字；weight 为 1 时占满剩余宽度 */
    static TextView addText(LinearLayout parent, Context context, int weight, String color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // color must be a string that Color.parseColor accepts, such as "#333333"; any other text
        // throws IllegalArgumentException.
        tv.setTextColor(android.graphics.Color.parseColor(color));
        // Weight 0 keeps WRAP_CONTENT. Any other weight uses width 0, so LinearLayout shares out
        // the leftover space by weight: a title at weight 0 and a value at weight 1 gives the
        // value everything the title leaves.
        parent.addView(tv, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    public void setMenuTitle(CharSequence title) {
        tvMenu.setText(title);
    }

    public CharSequence getText() {
        return tvText.getText();
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }
}
