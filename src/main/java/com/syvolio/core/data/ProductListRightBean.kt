/*
 * Holds one product list row with optional classify data and nested child rows.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 商品列表 商品实体
 */
data class ProductListRightBean(
    var myItemType: Int = 0,
    var dataType: Int = 0,
    var classifyMultiBean: ClassifyMultiBean? = ClassifyMultiBean(),
    var childClassifyItemBean: ClassifyChildItemBean = ClassifyChildItemBean(),
    var expandedChild: ArrayList<ProductListRightBean> = arrayListOf()
) : MultiItemEntity {
    /**
     * Multi-item adapters call this to choose the row layout, which defaults to 0.
     */
    override fun getItemType(): Int = myItemType
}
