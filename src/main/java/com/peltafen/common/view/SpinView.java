/*
 * Animates by reposting one Runnable on the view's queue while the view is attached; each run
 * advances the angle by one spoke and invalidates, and onDraw paints the spokes from that angle.
 */
package com.peltafen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 旋转的菊花加载图标：12 根辐条，每帧转 30°，速度可调
 */
public class SpinView extends ImageView {
    private static final int SPOKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRotateDegrees;
    /**
     * About 83 ms per frame after integer division, so twelve frames turn the wheel once in
     * roughly one second.
     */
    private int mFrameTime = 1000 / SPOKES;
    private boolean mNeedToUpdateView;
    private final Runnable mUpdateViewRunnable = new Runnable() {
        @Override
        public void run() {
            mRotateDegrees = (mRotateDegrees + 360f / SPOKES) % 360;
            invalidate();
            // The flag stops the reposting once the view is detached.
            if (mNeedToUpdateView) postDelayed(this, mFrameTime);
        }
    };

    public SpinView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAnimationSpeed(float scale) {
        // A larger scale spins faster; 2 gives 83 / 2, truncated to 41 ms.
        mFrameTime = (int) (1000 / SPOKES / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setStrokeWidth(r / 6);
        canvas.save();
        canvas.rotate(mRotateDegrees, cx, cy);
        for (int i = 0; i < SPOKES; i++) {
            // Alpha rises from 21 for the first spoke to 255 for the last, which gives the fading
            // tail.
            paint.setAlpha(255 * (i + 1) / SPOKES);
            // Each spoke runs from half to five-sixths of the radius, measured out from the
            // center.
            canvas.drawLine(cx, cy - r / 2, cx, cy - r + r / 6, paint);
            canvas.rotate(360f / SPOKES, cx, cy);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedToUpdateView = true;
        post(mUpdateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        mNeedToUpdateView = false;
        removeCallbacks(mUpdateViewRunnable);
        super.onDetachedFromWindow();
    }
}
