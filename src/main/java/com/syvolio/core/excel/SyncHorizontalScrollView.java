/*
 * Each horizontal scroll of this view is copied onto a second view set through setScrollView, so
 * two rows move as one.
 */
package com.syvolio.core.excel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that scrolls its partner along (table title row and body). */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View mView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(View view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The partner is scrolled only when its x differs. When two of these views point at each
        // other, the copied scroll reports the same x back, and the loop stops there. The vertical
        // offset is passed along unchanged.
        if (mView != null && mView.getScrollX() != l) {
            mView.scrollTo(l, t);
        }
    }
}
