/*
 * EditText that shows a clear icon in the right compound-drawable slot while it is focused and not
 * empty. Tapping that slot empties the field. The focus callback records focus in hasFoucs. When a
 * phone-class field loses focus, it checks the trimmed text with Validator.isMobile and toasts on
 * a mismatch. Because the view registers itself as its own OnFocusChangeListener, calling
 * setOnFocusChangeListener from outside replaces that behaviour.
 */
package com.peltafen.view.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.peltafen.utils.utils.ToastUtils;
import com.peltafen.utils.utils.Validator;
import com.peltafen.view.impl.SimpleTextWatcher;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点它清空。
 * 手机号输入框（inputType 为 phone）失去焦点时，号码格式不对会提示（可用 setNeedShowErrorToast 关闭）。
 */
public class MClearEditText extends AppCompatEditText implements View.OnFocusChangeListener {
    private Drawable mClearDrawable;
    private boolean hasFoucs;
    private boolean needShowErrorToast = true;

    public MClearEditText(Context context) {
        this(context, null);
    }

    public MClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable given in XML becomes the clear icon. Otherwise the framework's
        // clear-cancel icon is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        }
        // setCompoundDrawables needs explicit bounds, so the icon is made a square 1.2 times the
        // text size: 40 px text gives 48 px.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only while focused, so setText on an unfocused field does not show the
                // icon.
                if (hasFoucs) setClearIconVisible(s.length() > 0);
            }
        });
    }

    public void setNeedShowErrorToast(boolean needShowErrorToast) {
        this.needShowErrorToast = needShowErrorToast;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable and its padding, so this x range is the
        // icon's area. It acts only on ACTION_UP while the icon is showing. The event still goes
        // to super, so normal cursor and focus handling continue.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        Editable text = getText();
        setClearIconVisible(hasFocus && text != null && text.length() > 0);
        // TYPE_MASK_CLASS keeps only the class bits, so variation and flag bits do not affect the
        // phone check.
        boolean isPhone = (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
        if (!hasFocus && needShowErrorToast && isPhone && !TextUtils.isEmpty(text) && !Validator.INSTANCE.isMobile(text.toString().trim())) {
            ToastUtils.showToast("手机号格式错误");
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }
}
