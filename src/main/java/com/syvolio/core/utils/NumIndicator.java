/*
 * Draws a banner page indicator as text such as 2/5 on a rounded box, reading the current position
 * and item count from the banner's indicator config. Sizes are fixed at construction in dp
 * converted to pixels: a 40 by 25 dp box, 20 dp corner radius and 14 dp centered text.
 */
package com.syvolio.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {

    private int width, height, radius;

    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px(14));
        mPaint.setTextAlign(Paint.Align.CENTER);
        width = (int) BannerUtils.dp2px(40);
        height = (int) BannerUtils.dp2px(25);
        radius = (int) BannerUtils.dp2px(20);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With one item or none, the default measurement stands and onDraw draws nothing.
        if (config.getIndicatorSize() <= 1) {
            return;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config.getIndicatorSize() <= 1) {
            return;
        }


        RectF rectF = new RectF(0, 0, width, height);
        mPaint.setColor(Color.parseColor("#cc333333"));
        canvas.drawRoundRect(rectF, radius, radius, mPaint);

        // Positions are zero-based, so position 1 of 5 shows 2/5; the baseline sits at 70% of the
        // height, 17.5 dp of 25 dp, with x at the horizontal center.
        String content = (config.getCurrentPosition() + 1) + "/" + config.getIndicatorSize();
        mPaint.setColor(Color.WHITE);
        canvas.drawText(content, width / 2, (float) (height * 0.7), mPaint);

    }
}
