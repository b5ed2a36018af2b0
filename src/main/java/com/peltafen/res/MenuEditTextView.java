/*
 * Builds a horizontal row in code: a title TextView made by MenuTextView.addText, then an EditText
 * that fills the rest. Both take their values from the LeftMenuView attributes. The public methods
 * forward to the EditText, so callers can treat the row as one input field.
 */
package com.peltafen.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 可编辑的菜单行：左边标题（menu_title），右边输入框（text / hintText）
 */
public class MenuEditTextView extends LinearLayout {
    private final EditText editThis;

    public MenuEditTextView(Context context) {
        this(context, null);
    }

    public MenuEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftMenuView);
        // Added first and with weight 0, so the title sits on the left at its natural width.
        MenuTextView.addText(this, context, 0, "#333333").setText(a.getString(R.styleable.LeftMenuView_menu_title));
        editThis = new EditText(context);
        // Clearing the background removes the default input underline.
        editThis.setBackground(null);
        // setTextSize(float) treats 15 as sp, the same size as the title.
        editThis.setTextSize(15);
        editThis.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        editThis.setText(a.getString(R.styleable.LeftMenuView_text));
        editThis.setHint(a.getString(R.styleable.LeftMenuView_hintText));
        int inputType = a.getInt(R.styleable.LeftMenuView_android_inputType, -1);
        // -1 means the attribute is absent, so the EditText keeps its default input type.
        if (inputType != -1) editThis.setInputType(inputType);
        a.recycle();
        // Width 0 with weight 1 makes the input take all the space the title leaves.
        addView(editThis, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** 内部的输入框 */
    public EditText getEditThis() {
        return editThis;
    }

    /** 输入内容（Editable） */
    public CharSequence getText() {
        return editThis.getText();
    }

    public void setText(CharSequence text) {
        editThis.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editThis.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editThis.removeTextChangedListener(watcher);
    }
}
