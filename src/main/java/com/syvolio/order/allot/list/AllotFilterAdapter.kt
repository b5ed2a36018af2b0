/*
 * Renders the filter drawer as a two-level list: group rows (AllotMultiBean) with an arrow that
 * expands or collapses their children, and option rows (CustBean) drawn as checkboxes. convert
 * picks the binder by the view type registered in init, so each item's itemType must match its
 * class, or the cast in that binder throws.
 */
package com.syvolio.order.allot.list

import android.widget.CheckBox
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.CustBean
import com.syvolio.core.utils.Constants
import com.syvolio.order.R
import com.syvolio.order.data.AllotMultiBean

class AllotFilterAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null){
    init {
        addItemType(Constants.KEY_TITLE, R.layout.item_order_drawer_title)
        addItemType(Constants.KEY_CONTENT, R.layout.item_order_drawer_checkbox)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            Constants.KEY_TITLE -> setTitle(holder, item)
            Constants.KEY_CONTENT -> setContent(holder, item)
        }
    }

    private fun setTitle(holder: BaseViewHolder, item: MultiItemEntity) {
        val itemData = item as AllotMultiBean
        holder.setText(R.id.tv_title, itemData?.title)
        // The arrow shows the down image while the group is expanded and the up image while it is
        // collapsed, and it is redrawn each time the row is rebound.
        holder.setImageResource(
            R.id.iv_arrow,
            if (itemData.isExpanded) {
                R.mipmap.ic_order_down
            }else{
                R.mipmap.ic_order_up
            }
        )
        holder.getView<FrameLayout>(R.id.fl_view).setOnClickListener {
            if (itemData.subItems == null) {
                ToastUtils.showToast(GlobalApplication.getContext(), "")
            } else {
                // The position is read when the click happens, not at bind time, so it is still
                // right after groups above have expanded or collapsed and moved this row.
                val position = holder.adapterPosition
                if (itemData.isExpanded) {
                    collapse(position)
                } else {
                    expand(position)
                }
            }
        }
    }

    private fun setContent(holder: BaseViewHolder, item: MultiItemEntity) {
        val itemData = item as CustBean
        val cbSelect = holder.getView<CheckBox>(R.id.cb_select)
        // A null name gives empty text and a null checked state gives unchecked, so a partly
        // filled bean still binds.
        cbSelect.text = itemData.name ?: ""
        cbSelect.isChecked = itemData.isChecked ?: false
    }
}
