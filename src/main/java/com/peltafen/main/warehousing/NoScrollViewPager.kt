/*
 * A ViewPager that neither intercepts nor consumes touches, so swiping never turns pages and the
 * touches reach child views.
 */
package com.peltafen.main.warehousing

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    /**
     * The !! throws when the context is null.
     */
    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean { // 不拦截任何触摸事件
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean { // 不消耗任何触摸事件
        return false
    }
}
