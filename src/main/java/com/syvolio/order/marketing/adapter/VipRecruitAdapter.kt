/*
 * Binds customer types as plain text rows for a spinner-style list.
 */
package com.syvolio.order.marketing.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.order.R

class VipRecruitAdapter : BaseQuickAdapter<CustomTypeBean, BaseViewHolder>(R.layout.item_spinner_text, null) {
    override fun convert(holder: BaseViewHolder, item: CustomTypeBean) {
        holder.setText(R.id.text1, item.name)
        // In this adapter library, setGone with true sets the view to GONE, so the view with id
        // view is removed from every row.
        holder.setGone(R.id.view, true)
    }
}
