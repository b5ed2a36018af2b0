/*
 * Models one node of a role's resource tree, shown in an expandable list where children hold the
 * nodes nested beneath it.
 */
package com.peltafen.main.data

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Being a data class, equality and hashing cover all nine constructor fields, including the
 * mutable flags and the whole children subtree.
 */
data class RoleResourcesBean(
    var selected: Boolean = false,
    var display: Boolean = false,
    var id: String? = null,
    var code: String? = null,
    var name: String? = null,
    var parentId: String? = null,
    var keyItemType: Int = 0,
    var children: java.util.ArrayList<RoleResourcesBean>? = null,
    var isOpen: Boolean = true
) :
    AbstractExpandableItem<RoleResourcesBean>(), MultiItemEntity, Serializable {
    // keyItemType doubles as both the adapter view type and the tree level
    override fun getItemType(): Int = keyItemType
    override fun getLevel(): Int = keyItemType
}
