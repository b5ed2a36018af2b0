/*
 * Text view that picks its font size from the length of the text it is given.
 */
package com.peltafen.res;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文件描述：根据字符多少自动对应textSize
 */
public class AutoScaleTextView extends AppCompatTextView {
    public AutoScaleTextView(Context context) {
        super(context);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 监听文本变化，重设置textsize
    @Override
    public void setText(final CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text == null) {
            return;
        }
        // Sizes are set in sp, and a null text keeps the previous size; for example "ab" gives 34,
        // "abcd" gives 28 and "abcde" gives 20.
        if (text.length()<4){
            setTextSize(34);
        } else if (text.length()==4){
            setTextSize(28);
        } else if (text.length()>=5){
            setTextSize(20);
        }
    }
}
