/*
 * Places every adapter item in one pass: it scraps the attached views, then measures each child
 * with its margins and moves a cursor along the row, starting a new row when the child would pass
 * the right padding edge.
 */
package com.syvolio.core.utils

import androidx.recyclerview.widget.RecyclerView

/** Lays items out left to right, wrapping to a new row when the width is used up (tag clouds). */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    /**
     * Lets RecyclerView work out its own size from this layout when it is wrap_content.
     */
    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) return
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            // Example: right is 300, x is 250 and w is 80, so the row wraps. The x > paddingLeft
            // test keeps an item wider than the row at the start of the row and avoids leaving an
            // empty row above it.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h)
            x += w
            // The row height tracks the tallest child, so the next row clears all of them.
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
