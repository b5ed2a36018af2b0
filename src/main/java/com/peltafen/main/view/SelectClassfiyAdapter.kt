/*
 * Binds a classification row that shows its name and a select icon, visible only while the bean is
 * marked selected.
 */
package com.peltafen.main.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean

/**
 * 分类选择adapter
 */
class SelectClassfiyAdapter :BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_select){
    override fun convert(holder: BaseViewHolder, bean: ClassifyBean) {
        val ivArrow = holder.getView<ImageView>(R.id.iv_arrow)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val tvName = holder.getView<TextView>(R.id.tv_name)

        // The arrow is hidden on every bind but keeps its space. The select icon uses GONE, so it
        // collapses when the row is unselected.
        ivArrow.visibility = View.INVISIBLE
        if(bean.isSelect){
            ivSelect.visibility = View.VISIBLE
        }else{
            ivSelect.visibility = View.GONE
        }
        tvName.text = bean.name


    }

}
