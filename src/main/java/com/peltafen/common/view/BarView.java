/*
 * Only setProgress invalidates the view, so a new max takes effect at the next redraw.
 */
package com.peltafen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 下载进度条：白色圆角边框，按 progress/max 填充
 */
public class BarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public BarView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All sizes follow the view height: at height 40 the stroke is 4, the corner radius 10,
        // and the bar spans y 15 to 25.
        float stroke = getHeight() / 10f, radius = getHeight() / 4f, top = getHeight() * 3 / 8f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(stroke, top, getWidth() - stroke, getHeight() - top);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // Progress is capped at max, and a max of 0 is treated as 1; at width 200 with progress 30
        // of 100, the right edge lands at 4 + 192 × 30 / 100 = 61.6.
        rect.right = rect.left + (getWidth() - 2 * stroke) * Math.min(mProgress, mMax) / Math.max(mMax, 1);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
