/*
 * Measures a RecyclerView at the full height of its content, so an enclosing scroll container does
 * all the scrolling, and turns off the list's own nested scrolling.
 */
package com.peltafen.view.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 嵌在 ScrollView 等滚动容器里的 RecyclerView：按内容全部展开测量高度，自身不滚动
 */
class NestRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    init {
        isNestedScrollingEnabled = false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // MeasureSpec keeps the mode in the top two bits, so Int.MAX_VALUE shr 2 is the largest
        // size it can carry; AT_MOST with that size lets the list grow to all its rows, whatever
        // height the parent offered.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
