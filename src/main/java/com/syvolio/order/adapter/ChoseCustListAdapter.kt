/*
 * Fills each row's left and right text views with a customer's name and phone, using the HTML
 * highlight version of either field when it is non-empty, otherwise the plain value.
 */
package com.syvolio.order.adapter

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.CustBean
import com.syvolio.order.R

class ChoseCustListAdapter<T>(
    layoutResId: Int
) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, null) {


    override fun convert(baseViewHolder: BaseViewHolder, item: T) {
        val tvLeft = baseViewHolder.getView<TextView>(R.id.tv_left)
        val tvRight = baseViewHolder.getView<TextView>(R.id.tv_right)

        // Items of any other type set no text, so a reused row keeps whatever it showed before.
        if (item is CustBean) {
            if (item.nameHighlight.isNullOrEmpty()) {
                tvLeft.text = item.name
            } else {
                // The highlight string is parsed as HTML so its markup shows as styled text.
                tvLeft.text = Html.fromHtml(item.nameHighlight)
            }

            if (item.phoneHighlight.isNullOrEmpty()) {
                tvRight.text = item.phone
            } else {
                tvRight.text = Html.fromHtml(item.phoneHighlight)
            }
        }

    }
}
