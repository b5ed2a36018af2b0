/*
 * Binds filter navigation entries to list rows, each showing the entry's content text and a red
 * marker when isChildCheck is set. Each row is reset to the plain grey style and then made bold in
 * color_7468F2 if it matches the current parentId. When parentId is null or empty, the highlight
 * goes to the first position instead.
 */
package com.syvolio.core.filter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.R

class NavigationAdapter: BaseQuickAdapter<BaseFilterMultipleItem, BaseViewHolder>(R.layout.item_navigation) {

    /**
     * Set by the owner to choose which row is highlighted; null or empty means fall back to
     * position 0.
     */
    var parentId: String ?=null

    override fun convert(helper: BaseViewHolder, item: BaseFilterMultipleItem) {
        val tvName = helper.getView<TextView>(R.id.tv_content)
        val ivRed = helper.getView<View>(R.id.iv_red)
        val itemz: BaseFilterMultipleItem = item
        tvName.text = itemz.dataBean.contentText
        if (item.isChildCheck) {
            ivRed.visibility = View.VISIBLE
        } else {
            ivRed.visibility = View.GONE
        }
        // The style is reset every time because rows are recycled, and a previously highlighted
        // view would otherwise keep its bold colour.
        tvName.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_999999
            )
        )
        tvName.setTypeface(Typeface.DEFAULT)
        if (!parentId.isNullOrEmpty()) {
            if (parentId == itemz.dataBean.parentId) {
                tvName.setTextColor(
                    UIUtils.getColor(
                        GlobalApplication.getContext(),
                        R.color.color_7468F2
                    )
                )
                tvName.setTypeface(Typeface.DEFAULT_BOLD)
            }
        } else if (helper.adapterPosition == 0 || parentId == itemz.dataBean.parentId) {
            tvName.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            tvName.setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

}
