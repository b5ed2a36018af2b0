/*
 * Paints its own background as a filled rounded rectangle, rebuilt from the two fields whenever
 * either one changes.
 */
package com.peltafen.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 加载框的圆角底板：底色与圆角半径（dp）可设
 */
public class BackgroundLayout extends LinearLayout {
    private float mCornerRadius;
    /**
     * An ARGB value with alpha B1, a translucent black.
     */
    private int mBackgroundColor = Color.parseColor("#B1000000");

    public BackgroundLayout(Context context) {
        this(context, null);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied at construction, so the default color shows with square corners until a radius
        // is set.
        updateBackground();
    }

    public void setBaseColor(int color) {
        mBackgroundColor = color;
        updateBackground();
    }

    public void setCornerRadius(float radius) {
        // Takes dp and stores pixels, e.g. 10 dp at density 3 gives 30 px.
        mCornerRadius = radius * getResources().getDisplayMetrics().density;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mBackgroundColor);
        drawable.setCornerRadius(mCornerRadius);
        setBackground(drawable);
    }
}
