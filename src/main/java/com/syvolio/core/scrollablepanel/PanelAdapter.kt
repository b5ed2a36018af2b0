package com.syvolio.core.scrollablepanel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Adapter of a table that scrolls both ways: cells addressed by row and column. */
abstract class PanelAdapter {
    abstract fun getRowCount(): Int
    abstract fun getColumnCount(): Int
    open fun getItemViewType(row: Int, column: Int): Int = 0
    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, row: Int, column: Int)
}
