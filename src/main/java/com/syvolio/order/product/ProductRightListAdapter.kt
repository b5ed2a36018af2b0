/*
 * Drives the filter drawer, where title rows head groups of checkbox rows. An empty expandedChild
 * means the group is open. Tapping the title moves the content rows below it into expandedChild to
 * close the group, or puts them back to open it. A checkbox tap sets one option; for a
 * single-choice option it first clears every option of the same dataType, including the ones
 * stored in closed groups.
 */
package com.syvolio.order.product

import android.widget.CheckBox
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.ProductListRightBean
import com.syvolio.core.utils.Constants
import com.syvolio.order.R

/**
 * desc： 商品搜索抽屉列表（分类、供应商）
 * 标题收起时，其下的选项暂存在标题的 expandedChild 中
 */
class ProductRightListAdapter : BaseMultiItemQuickAdapter<ProductListRightBean, BaseViewHolder>(null) {
    init {
        addItemType(Constants.KEY_TITLE, R.layout.item_order_drawer_title)
        addItemType(Constants.KEY_CONTENT, R.layout.item_order_drawer_checkbox)
    }

    override fun convert(helper: BaseViewHolder, item: ProductListRightBean) {
        when (helper.itemViewType) {
            Constants.KEY_TITLE -> setTitle(helper, item)
            Constants.KEY_CONTENT -> setContent(helper, item)
        }
    }

    private fun setTitle(helper: BaseViewHolder, item: ProductListRightBean) {
        helper.setText(R.id.tv_title, item.classifyMultiBean?.name)
        helper.setImageResource(
            R.id.iv_arrow,
            if (item.expandedChild.isEmpty()) R.mipmap.ic_order_down else R.mipmap.ic_order_up
        )
        helper.getView<FrameLayout>(R.id.fl_view).setOnClickListener {
            // The position is looked up at click time, not at bind time, because opening or
            // closing other groups shifts the rows.
            val pos = data.indexOf(item)
            if (item.expandedChild.isEmpty()) {
                //收起：把其下的选项移入 expandedChild
                while (pos + 1 < data.size && data[pos + 1].myItemType == Constants.KEY_CONTENT) {
                    item.expandedChild.add(data.removeAt(pos + 1))
                }
            } else {
                //展开
                data.addAll(pos + 1, item.expandedChild)
                item.expandedChild.clear()
            }
            // Set from the new state: true after the group opens, false after it closes.
            item.classifyMultiBean?.isExpanded = item.expandedChild.isEmpty()
            notifyDataSetChanged()
        }
    }

    private fun setContent(helper: BaseViewHolder, item: ProductListRightBean) {
        val bean = item.childClassifyItemBean
        val cbSelect = helper.getView<CheckBox>(R.id.cb_select)
        cbSelect.text = bean.name
        cbSelect.isChecked = bean.isChecked
        cbSelect.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (!bean.needMultiple) {
                    //单选时取消同类型的其他选项
                    data.forEach {
                        if (it.dataType == item.dataType) {
                            it.childClassifyItemBean.isChecked = false
                            it.expandedChild.forEach { child -> child.childClassifyItemBean.isChecked = false }
                        }
                    }
                }
                bean.isChecked = isChecked
                notifyDataSetChanged()
            }
        }
        cbSelect.tag = bean
    }
}
