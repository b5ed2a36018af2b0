/*
 * Row adapter for child categories in a selection list: each row shows the category name and a
 * check icon whose visibility follows the bean's isSelect flag.
 */
package com.peltafen.main.product.classify

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean

class ItemAdapter(data: MutableList<ClassifyBean>) : BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_child_classify_select,data) {
    override fun convert(holder: BaseViewHolder, bean: ClassifyBean) {
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val iv_select = holder.getView<ImageView>(R.id.iv_select)
        tv_name.text = bean.name
        // Visibility is set in both branches because recycled holders would otherwise keep the
        // icon state of a previously bound row.
        if (bean.isSelect){
            iv_select.visibility = View.VISIBLE
        }else{
            iv_select.visibility = View.GONE
        }
    }
}
