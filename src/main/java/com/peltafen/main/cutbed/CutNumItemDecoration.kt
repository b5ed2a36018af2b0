package com.peltafen.main.cutbed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.utils.utils.ConversionUtils

/** Gaps between the size cells of the three-column package grid. */
class CutNumItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = ConversionUtils.dp2px(5f, view.context)
        outRect.set(space, space, space, space)
    }
}
