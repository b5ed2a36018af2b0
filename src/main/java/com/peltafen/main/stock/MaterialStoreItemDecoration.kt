/*
 * Adds an 8dp gap below every row of the RecyclerView it decorates, converting dp to pixels
 * through the application context on each call.
 */
package com.peltafen.main.stock

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils

/** 物料库存列表：行间 8dp 间隔 */
class MaterialStoreItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = UIUtils.dip2px(GlobalApplication.getContext(), 8)
    }
}
