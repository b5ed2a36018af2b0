/*
 * Reserves a strip under every item at adapter position headCount or later, and onDraw paints each
 * strip across the list's width between its paddings. The setters return this, so calls can chain.
 */
package com.syvolio.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A divider under each item of a vertical list, none under the first [headCount] (header) items. */
class MyItemDecoration : RecyclerView.ItemDecoration() {
    @ColorRes private var colorRes = 0
    private var heightDp = 1f
    private var headCount = 0
    private val paint = Paint()

    fun setColor(@ColorRes color: Int) = apply { colorRes = color }
    fun setDividerHeight(dp: Float) = apply { heightDp = dp }
    fun setHeadCount(count: Int) = apply { headCount = count }

    /**
     * Converts dp to pixels, with at least 1 px; 0.5 dp at density 1.5 gives 0.75, which truncates
     * to 0 and is raised to 1.
     */
    private fun height(view: View) = (heightDp * view.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) >= headCount) outRect.set(0, 0, 0, height(view))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With colorRes left at 0, the Paint keeps its current color, which is black for a new
        // Paint.
        if (colorRes != 0) paint.color = ContextCompat.getColor(parent.context, colorRes)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) < headCount) continue
            // The strip starts at the child's bottom edge, inside the space reserved by
            // getItemOffsets.
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height(child), paint)
        }
    }
}
