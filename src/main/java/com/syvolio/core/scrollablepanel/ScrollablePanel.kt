/*
 * Builds every cell at once from the adapter, so no views are recycled. A vertical list of
 * horizontal rows sits in a horizontal scroller, which sits in this vertical scroller.
 */
package com.syvolio.core.scrollablepanel

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView

/** Table of a [PanelAdapter]: one line per row, its cells side by side; scrolls both ways. */
class ScrollablePanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private val table = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(HorizontalScrollView(context).apply { addView(table) })
    }

    fun setPanelAdapter(adapter: PanelAdapter?) {
        // Each call discards the old table first, and a null adapter leaves it empty. Every cell
        // gets a fresh holder, so 10 rows by 5 columns create 50.
        table.removeAllViews()
        adapter ?: return
        for (row in 0 until adapter.getRowCount()) {
            val line = LinearLayout(context)
            for (column in 0 until adapter.getColumnCount()) {
                val holder = adapter.onCreateViewHolder(line, adapter.getItemViewType(row, column))
                adapter.onBindViewHolder(holder, row, column)
                line.addView(holder.itemView)
            }
            table.addView(line)
        }
    }
}
