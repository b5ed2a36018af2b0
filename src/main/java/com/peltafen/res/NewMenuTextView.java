/*
 * Adds an optional 1px bottom divider to MenuTextView; it is on by default and can be switched at
 * runtime.
 */
package com.peltafen.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带底部分割线的菜单行（isShowLine，默认显示）
 */
public class NewMenuTextView extends MenuTextView {
    private final Paint linePaint = new Paint();
    private boolean isShowLine;

    public NewMenuTextView(Context context) {
        this(context, null);
    }

    public NewMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFEEEEEE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftMenuView);
        // The attributes are read again here, because the parent constructor recycles its own
        // copy. If isShowLine is absent, it defaults to true.
        isShowLine = a.getBoolean(R.styleable.LeftMenuView_isShowLine, true);
        a.recycle();
    }

    public void setIsShowLine(boolean showLine) {
        isShowLine = showLine;
        // Requests a redraw so the change shows right away.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the line sits on top of them along the last pixel row.
        if (isShowLine) canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
    }
}
