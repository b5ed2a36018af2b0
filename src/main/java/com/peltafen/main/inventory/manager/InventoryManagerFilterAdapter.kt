/*
 * Drives an expandable filter menu with title rows and checkbox rows, each mapped to its layout by
 * a view-type constant. Tapping a title row toggles it through the base adapter's expand and
 * collapse, which insert or remove its sub-items below it. On rebind, the arrow icon shows whether
 * the row is expanded. Checkbox rows only show the name and checked state held in their bean.
 */
package com.peltafen.main.inventory.manager

import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.FilterMultiBean
import com.syvolio.core.utils.Constants

/**
 * 筛选菜单适配
 */
class InventoryManagerFilterAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Items reporting a type other than these two constants have no layout registered here.
     */
    init {
        addItemType(Constants.KEY_TITLE, R.layout.item_fliter_title)
        addItemType(Constants.KEY_CONTENT, R.layout.item_fliter_checkbox)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            Constants.KEY_TITLE -> setTitle(helper, item)
            Constants.KEY_CONTENT -> setContent(helper, item)
        }
    }

    private fun setContent(helper: BaseViewHolder, item: MultiItemEntity) {
        // Any item typed KEY_CONTENT must be a FilterItemBean, or this cast throws.
        val bean = item as FilterItemBean
        val cb = helper.getView<CheckBox>(R.id.cb_select)
        cb.text = bean.name
        cb.isChecked = bean.isChecked
    }

    private fun setTitle(helper: BaseViewHolder, item: MultiItemEntity) {
        val bean = item as FilterMultiBean
        helper.setText(R.id.tv_title, bean.title)
        val mIvArrow: ImageView = helper.getView(R.id.iv_arrow)
        mIvArrow.setImageResource(if (bean.isExpanded) R.mipmap.ic_order_down else R.mipmap.ic_order_up)
        // The listener is replaced on every bind, so it always acts on the bean currently shown in
        // this row.
        helper.getView<FrameLayout>(R.id.fl_view).setOnClickListener {
            // A title with no sub-item list only shows a toast and is neither expanded nor
            // collapsed.
            if (bean.subItems == null) {
                ToastUtils.showToast(GlobalApplication.getContext(), "")
                return@setOnClickListener
            }
            // The position is read at click time, so it accounts for rows shifted by earlier
            // expands or collapses.
            val pos = helper.adapterPosition
            if (bean.isExpanded) {
                collapse(pos)
            } else {
                expand(pos)
            }
        }
    }
}
