/*
 * Lists categories, each with its name over a nested three-column grid of its children drawn by
 * ItemStorageAdapter. Tapping a child flips that child's isSelect flag and redraws just that cell.
 */
package com.peltafen.main.stock

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.NestRecyclerView
import com.peltafen.view.view.recycler.GridSpacingItemDecoration

class ClassifyStorageAdapter : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_fliter) {

    /**
     * One decoration instance shared by every nested grid: three columns, 8 dp spacing, edges
     * included.
     */
    val itemDecoration = GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true)

    override fun convert(helper: BaseViewHolder, item: ClassifyBean) {

        helper.getView<TextView>(R.id.tv_name).text = item.name
        val recyclerView: NestRecyclerView = helper.getView(R.id.recyclerview)
        // A new layout manager and adapter are created on every bind, so recycled rows always show
        // the current item's children.
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        val scaleAdapter = ItemStorageAdapter(item.children)
        recyclerView.adapter = scaleAdapter
        // Removing before adding keeps a rebound, recycled grid from stacking the same decoration
        // twice.
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        scaleAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, _, position ->
            val classifyBean = baseQuickAdapter.data[position] as ClassifyBean

            // The selection lives on the bean, so it survives rebinding.
            classifyBean.isSelect = !classifyBean.isSelect
            baseQuickAdapter?.notifyItemChanged(position)
        }
    }
}
