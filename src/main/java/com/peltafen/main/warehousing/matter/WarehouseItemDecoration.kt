package com.peltafen.main.warehousing.matter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.utils.utils.ConversionUtils

/** Leaves a 5dp gap above the first item of a warehousing list (as WarehouseFragment does inline). */
class WarehouseItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.set(0, ConversionUtils.dp2px(5f, view.context), 0, 0)
    }
}
