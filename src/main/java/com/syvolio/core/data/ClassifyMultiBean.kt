/*
 * Serializable classification group of child items: expanded and visible by default, not marked
 * first, and with a null children list until one is set.
 */
package com.syvolio.core.data

import java.io.Serializable

data class ClassifyMultiBean(
        var id: String = "",
        var name: String = "",
        var children: List<ClassifyChildItemBean>? = null,
        var dataType: Int = 0,
        var isExpanded: Boolean = true,
        var isFirst: Boolean = false,
        var visible: Boolean = true) : Serializable
