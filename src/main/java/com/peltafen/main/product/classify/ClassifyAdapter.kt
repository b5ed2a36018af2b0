/*
 * Binds a first-level category row: its name, a tick when isSelect is set, an arrow only when it
 * has children, and a nested child list shown while fold is true. Title and arrow taps go to the
 * owner's child-click listener. A child tap goes straight to the callback with that child bean.
 */
package com.peltafen.main.product.classify

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.view.view.NestRecyclerView

/**
 * 选择分类: 一级分类(点标题选中, 点箭头展开/收起), 展开时列出子分类, 点子分类交给回调
 */
class ClassifyAdapter(private val callback: ClassifySelcteCallback) :
    BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_select_tree) {

    override fun convert(helper: BaseViewHolder, item: ClassifyBean) {
        helper.addOnClickListener(R.id.iv_arrow)
        helper.addOnClickListener(R.id.constraint_title)
        helper.getView<TextView>(R.id.tv_name).text = item.name
        helper.getView<ImageView>(R.id.iv_select).visibility = if (item.isSelect) View.VISIBLE else View.GONE
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        ivArrow.visibility = if (item.children.isNullOrEmpty()) View.GONE else View.VISIBLE
        val rvChildren = helper.getView<NestRecyclerView>(R.id.recyclerview)
        rvChildren.visibility = if (item.fold) View.VISIBLE else View.GONE
        rvChildren.layoutManager = LinearLayoutManager(mContext)
        // The child list is a new list built on each bind, but it holds the same child bean
        // objects.
        val childAdapter = ItemAdapter(item.children?.toMutableList() ?: mutableListOf())
        rvChildren.adapter = childAdapter
        childAdapter.setOnItemClickListener { adapter, _, position ->
            callback.getSelectClssify(adapter.data[position] as ClassifyBean)
        }
    }
}
