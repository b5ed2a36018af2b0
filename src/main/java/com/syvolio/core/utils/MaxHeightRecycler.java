/*
 * A RecyclerView whose height is capped by the maxHeight attribute read from XML; without a
 * positive cap it measures like a plain RecyclerView.
 */
package com.syvolio.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.core.R;

public class MaxHeightRecycler  extends RecyclerView {

    private int mMaxHeight;

    /**
     * Built from code without attributes, so no cap is read and mMaxHeight stays 0.
     */
    public MaxHeightRecycler(Context context)
    {
        super(context);
    }

    public MaxHeightRecycler(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecycler(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Falls back to the current value 0 when the attribute is absent; match_parent and
        // wrap_content give negative values, which also leave the cap off.
        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With a 300 px cap, 500 px of content measures as 300 and 200 px stays 200; this spec
        // replaces the parent's, so a parent limit below the cap is ignored.
        int measureSpecHeight = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, measureSpecHeight);
    }
}
