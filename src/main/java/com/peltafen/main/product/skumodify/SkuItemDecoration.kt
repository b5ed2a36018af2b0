/*
 * Leaves a 1dp gap under every sku row, the last one included, with density taken from the
 * application context.
 */
package com.peltafen.main.product.skumodify

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils

/** 规格列表的行间距 */
class SkuItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = UIUtils.dip2px(GlobalApplication.getContext(), 1)
    }
}
