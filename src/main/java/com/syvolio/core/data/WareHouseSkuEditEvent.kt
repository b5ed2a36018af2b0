/*
 * Mutable holder for an optional product, an index and two strings, all defaulting to null, zero
 * or empty.
 */
package com.syvolio.core.data

class WareHouseSkuEditEvent(
    var productBeanNew: ProductBeanNew? = null,
    var position: Int = 0,
    var name: String = "",//名称
    var code: String = ""//拼音码

)
