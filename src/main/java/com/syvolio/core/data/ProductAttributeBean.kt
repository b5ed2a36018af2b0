/*
 * Carries one product attribute and its value as a Serializable data class; only attributeValue is
 * nullable.
 */
package com.syvolio.core.data

import java.io.Serializable

data class ProductAttributeBean(
    var attributeId: String = "",
    var attributeName: String = "",
    var attributeValue: String? = "",
    var attributeValueId: String = "",
    var controlType: Int = 0,
    var isRequired: Boolean = false
):Serializable
