/*
 * EditText whose hint is drawn at its own size, set through the hint_size attribute (default 14).
 * Constructors chain down to the four-argument one, which reads the attribute and rewrites the
 * hint from XML with an absolute size span. The static helper can apply the same sizing to any
 * EditText; setting a new plain hint later replaces the span, so the helper must be called again
 * with the new text.
 */
package com.peltafen.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 文件描述：设置属性设置EditText的hintText大小
 */
public class HintEditText extends EditText {

    public HintEditText(Context context) {
        this(context, null);
    }

    public HintEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public HintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HintEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Read after super so that getHint already holds the hint inflated from XML.
        TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.HintEditText);
        int hintSize = styleable.getInteger(R.styleable.HintEditText_hint_size, 14);
        String hint = getHint() == null ? null : getHint().toString();
        setEditTextHintWithSize(this, hint, hintSize);
    }

    public static void setEditTextHintWithSize(EditText editText, String text, int textSize) {
        // Empty or null hint text leaves the current hint untouched.
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            // The true flag makes the size device-independent pixels, so hint_size 14 means 14dp
            // regardless of the text size.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Copies into an immutable SpannedString before setting it as the hint.
            SpannedString spannedString = new SpannedString(spannableString);
            editText.setHint(spannedString);
        }
    }
}
