/*
 * A Serializable classification node that can hold child nodes in children. It carries flags for
 * selection, folding and enablement, plus optional price, picture and attribute fields.
 */
package com.peltafen.main.data

import java.io.Serializable

/** 分类（树） */
class ClassifyBean : Serializable {
    var id: String = ""
    var name: String = ""
    var isSelect: Boolean = false
    var fold: Boolean = false
    var children: List<ClassifyBean>? = null
    var price: String? = null
    var priceTypeId: String? = null
    var picUrl: String? = null
    var enable: Boolean = true
    var attributeId: String? = null
    var attributeName: String? = null
    var attributeValue: String? = null
}
