package com.syvolio.core.data

import java.io.Serializable

/** A product attribute and its value. */
class AttributeListBean : Serializable {
    var attributeId: String? = null
    var attributeName: String? = null
    var attributeValue: String? = null
}
