/*
 * Spacing for a two-column grid. Outer edges get 10dp and each side of the column gap gets 5dp.
 * Every item gets 10dp below it, and the first row also gets 10dp above.
 */
package com.peltafen.main.outgoing

import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils

class PayCenterOutActivityInitAdapterItemDecorationClosure internal constructor() : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        super.getItemOffsets(outRect, itemPosition, parent)

        // Even positions form the left column. For example, position 4 gets 10dp on the left and
        // 5dp on the right.
        if (itemPosition % 2 == 0) {
            outRect.left = UIUtils.dip2px(GlobalApplication.getContext(), 10)
            outRect.right = UIUtils.dip2px(GlobalApplication.getContext(), 5)
        } else {
            outRect.left = UIUtils.dip2px(GlobalApplication.getContext(), 5)
            outRect.right = UIUtils.dip2px(GlobalApplication.getContext(), 10)
        }
        // Positions 0 and 1 make up the first row.
        if (itemPosition < 2) {
            outRect.top = UIUtils.dip2px(GlobalApplication.getContext(), 10)
        }
        outRect.bottom = UIUtils.dip2px(GlobalApplication.getContext(), 10)

    }
}
