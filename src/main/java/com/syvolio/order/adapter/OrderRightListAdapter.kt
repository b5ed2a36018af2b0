/*
 * Drives a drawer list in one RecyclerView that mixes group headers (OrderMultiBean) and checkbox
 * rows (CustBean), choosing the layout and binder by the view type registered in init. Tapping a
 * header expands or collapses its sub items through the base adapter. Tapping a checkbox row may
 * clear other rows of the same dataType in every group, then stores the new state on the bean and
 * redraws the whole list, so the beans in data are the single source of the checked state.
 */
package com.syvolio.order.adapter

import android.widget.CheckBox
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.OrderMultiBean
import com.syvolio.core.utils.Constants
import com.syvolio.order.R

/**
 * desc： 抽屉列表
 */
class OrderRightListAdapter() : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    /**
     * Both keys must match the ones the items report, because convert switches on the same
     * constants and an item with any other type gets no binding.
     */
    init {
        addItemType(Constants.KEY_TITLE, R.layout.item_order_drawer_title)
        addItemType(Constants.KEY_CONTENT, R.layout.item_order_drawer_checkbox)
    }

    override fun convert(baseViewHolder: BaseViewHolder, item: MultiItemEntity) {
        when (baseViewHolder.itemViewType) {
            Constants.KEY_TITLE -> {
                setTitle(baseViewHolder, item)
            }
            Constants.KEY_CONTENT -> {
                setContent(baseViewHolder, item)
            }
        }
    }

    private fun setTitle(helper: BaseViewHolder, item: MultiItemEntity) {
        // Title rows are assumed to hold OrderMultiBean; any other type here throws
        // ClassCastException.
        val product = item as OrderMultiBean
        //设置标题
        helper.setText(R.id.tv_title, product.title)
        //设置展开/关闭状态图片
        helper.setImageResource(
            R.id.iv_arrow,
            if (product.isExpanded) R.mipmap.ic_order_down else R.mipmap.ic_order_up
        )
        helper.getView<FrameLayout>(R.id.fl_view).setOnClickListener {
            // Without sub items the header cannot toggle, so a toast is shown and nothing expands.
            if (product.subItems == null) {
                ToastUtils.showToast(GlobalApplication.getContext(), "")
                return@setOnClickListener
            } else {
                // The position is read at click time rather than bind time, because expanding an
                // earlier group inserts rows and shifts this header down.
                val pos = helper.adapterPosition
                if (product.isExpanded) {
                    collapse(pos)
                } else {
                    expand(pos)
                }
            }
        }
    }

    private fun setContent(helper: BaseViewHolder, item: MultiItemEntity) {
        val bean = item as CustBean
        val cbSelect = helper.getView<CheckBox>(R.id.cb_select)
        cbSelect.text = bean.name
        cbSelect.isChecked = bean.isChecked
        // The isPressed check limits changes to user taps: on a recycled view, setting isChecked
        // above still fires the previous item's listener, which would otherwise write into that
        // old bean.
        cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                data.forEachIndexed { _, entity ->
                    if (entity is OrderMultiBean) {
                        entity.itemBeans.forEach {
                            // The test uses the tapped bean's needMultiple, so a single-choice tap
                            // on dataType 3 unchecks every dataType 3 row in every group, itself
                            // included, before the next step sets its own state; unchecking that
                            // way therefore leaves none checked.
                            if (it.dataType == bean.dataType && !bean.needMultiple) {
                                it.isChecked = false
                            }
                        }
                    }
                }
                bean.isChecked = isChecked
                // A full refresh is needed because the cleared rows can sit in other groups
                // anywhere in the list.
                notifyDataSetChanged()
            }
        }
        cbSelect.tag = bean
    }

    interface OnStoreClickChanged {
        fun onClick(isChecked: Boolean, id: String)
    }
}
