/*
 * Mutable sale category record: id, name, selection flag (initially false) and a nullable list of
 * product attributes.
 */
package com.syvolio.core.data

import java.util.ArrayList

data class CategoryBean(
    var saleCategoryId: String = "",
    var saleCategoryName: String = "",
    var isSelected: Boolean = false,
    var list:ArrayList<ProductAttributeBean>?=null
)
