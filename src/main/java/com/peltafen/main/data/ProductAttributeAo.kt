/*
 * Serializable wrapper around a nullable list of attribute value ids.
 */
package com.peltafen.main.data

import java.io.Serializable
import java.util.ArrayList

class ProductAttributeAo : Serializable {
    //属性值id列表
    var attributeValueIds: ArrayList<String>? = null
}
