/*
 * A top-level expandable group for a multi-type list, holding a title and its CustBean child
 * options, and always reporting the title item type at level 0.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvolio.core.utils.Constants

import java.io.Serializable

class OrderMultiBean(
    var title: String,// 标题
    var itemBeans: List<CustBean>,// 子待选项
    var dataType: Int // 数据类型
) : AbstractExpandableItem<CustBean>(), MultiItemEntity, Serializable {
    override fun getItemType() = Constants.KEY_TITLE

    override fun getLevel() = 0

}
