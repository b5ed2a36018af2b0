/*
 * Gives every supplier row, the first one included, a 10dp gap above it, converted to pixels with
 * the row's own context.
 */
package com.peltafen.main.more.manager.supplier

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.utils.utils.ConversionUtils

/** 供应商列表：每项之间留 10dp 间隔 */
class SupplierItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, ConversionUtils.dp2px(10f, view.context), 0, 0)
    }
}
