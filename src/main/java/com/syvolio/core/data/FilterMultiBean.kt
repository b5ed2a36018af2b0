/*
 * Title row of an expandable filter group, holding its options in itemBeans together with a
 * dataType.
 */
package com.syvolio.core.data

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvolio.core.utils.Constants
import java.io.Serializable

class FilterMultiBean(var title: String,
                      var itemBeans: MutableList<FilterItemBean>,
                      var dataType: Int) : AbstractExpandableItem<FilterItemBean>(), MultiItemEntity, Serializable {
    /**
     * Fixed at level 0, the top of the expandable hierarchy.
     */
    override fun getLevel() = 0

    /**
     * Reports the title view type, unlike its FilterItemBean options.
     */
    override fun getItemType(): Int = Constants.KEY_TITLE
}
