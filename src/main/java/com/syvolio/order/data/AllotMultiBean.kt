/*
 * Expandable list entry holding a title and CustBean items; it always reports the title item type
 * and level 0, whatever dataType holds.
 */
package com.syvolio.order.data

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.syvolio.core.data.CustBean
import com.syvolio.core.utils.Constants

class AllotMultiBean(var title: String, var itemBeans: List<CustBean>, var dataType: Int)
    : AbstractExpandableItem<CustBean>(), MultiItemEntity {

    override fun getItemType(): Int {
        return Constants.KEY_TITLE
    }

    override fun getLevel(): Int {
        return 0
    }
}
