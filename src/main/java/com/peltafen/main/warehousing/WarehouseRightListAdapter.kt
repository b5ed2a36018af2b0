/*
 * Shows the warehouse drawer filter as a two-level list: group titles (FilterMultiBean) that
 * expand and collapse, and checkbox items (FilterItemBean) beneath them. Title taps toggle
 * expansion at the adapter position. Checkbox taps update checked state across the whole data
 * list, enforcing single choice per dataType unless the item allows multiple. Items with dataType
 * 0 are reported through OnStoreClickChanged when one is set, and that branch returns without
 * refreshing the list.
 */
package com.peltafen.main.warehousing

import android.widget.CheckBox
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.FilterMultiBean
import com.syvolio.core.utils.Constants

class WarehouseRightListAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    /**
     * The two view types are registered here so convert can tell titles from checkbox items.
     */
    init {
        addItemType(Constants.KEY_TITLE, R.layout.item_warehouse_drawer_title)
        addItemType(Constants.KEY_CONTENT, R.layout.item_warehouse_drawer_checkbox)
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

    private fun setTitle(baseViewHolder: BaseViewHolder, multiItemEntity: MultiItemEntity) {
        // Rows of the title type are assumed to be FilterMultiBean; any other type here throws
        // ClassCastException.
        val multiBean = multiItemEntity as FilterMultiBean
        baseViewHolder.setText(R.id.tv_title, multiBean.title)
        // The arrow image follows the group's current expanded state.
        baseViewHolder.setImageResource(
            R.id.iv_arrow, if (multiBean.isExpanded()) {
                R.mipmap.ic_order_down
            } else {
                R.mipmap.ic_order_up
            }
        )
        baseViewHolder.getView<FrameLayout>(R.id.fl_view).setOnClickListener {
            if (multiBean.subItems == null) {
                ToastUtils.showToast(GlobalApplication.getContext(), "")
            } else {
                // adapterPosition is read at click time rather than bind time, so expand and
                // collapse use the row's current index.
                val pos = baseViewHolder.adapterPosition
                if (multiBean.isExpanded) {
                    collapse(pos)
                } else {
                    expand(pos)
                }
            }
        }
    }

    /**
     * Receives the new checked state and the item id when a dataType 0 checkbox is tapped.
     */
    interface OnStoreClickChanged {
        fun onClick(isChecked: Boolean, id: String)
    }

    private var storeClickChanged: OnStoreClickChanged? = null

    fun getStoreClickChanged(): OnStoreClickChanged? {
        return storeClickChanged
    }

    fun setStoreClickChanged(storeClickChanged: OnStoreClickChanged?) {
        this.storeClickChanged = storeClickChanged
    }

    fun setOnStoreClickChanged(onStoreClickChanged: OnStoreClickChanged) {
        storeClickChanged = onStoreClickChanged
    }

    private fun setContent(baseViewHolder: BaseViewHolder, multiItemEntity: MultiItemEntity) {
        val bean: FilterItemBean = multiItemEntity as FilterItemBean
        val cbSelect = baseViewHolder.getView<CheckBox>(R.id.cb_select)
        cbSelect.text = bean.name
        cbSelect.isChecked = bean.isChecked
        // isPressed limits this to user taps; programmatic isChecked changes during binding also
        // reach the listener, but they do not run this branch.
        cbSelect.setOnCheckedChangeListener { buttonView, checkState ->
            if (buttonView.isPressed) {
                val data: List<MultiItemEntity> = getData()
                for (i in data) {
                    if (i is FilterMultiBean) {
                        // For single-choice items, every entry of the same dataType in every group
                        // is cleared, including this bean, before its own state is set below.
                        for (item in i.itemBeans) {
                            // 单选时取消同类型的其他选项
                            if (item.dataType == bean.dataType && !bean.needMultiple) {
                                item.isChecked = false
                            }
                        }
                    }
                }
                bean.isChecked = checkState
                // dataType 0 with a listener returns early, so notifyDataSetChanged is not called
                // and the caller must refresh the list.
                if (bean.dataType == 0 && storeClickChanged != null) {
                    storeClickChanged?.onClick(checkState, bean.id)
                    return@setOnCheckedChangeListener
                }
                notifyDataSetChanged()
            }
        }
        cbSelect.tag = bean
    }
}
