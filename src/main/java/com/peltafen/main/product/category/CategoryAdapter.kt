/*
 * Binds each CategoryBean into the item_category row layout, showing only its saleCategoryName in
 * the tv_name text view, while BaseQuickAdapter manages the list and holders.
 */
package com.peltafen.main.product.category

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.CategoryBean

class CategoryAdapter : BaseQuickAdapter<CategoryBean,BaseViewHolder>(R.layout.item_category) {
    override fun convert(holder: BaseViewHolder, bean: CategoryBean) {
        holder.getView<TextView>(R.id.tv_name).text = bean.saleCategoryName
    }
}
