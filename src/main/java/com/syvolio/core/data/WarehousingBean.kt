/*
 * Serializable SKU record with an apply count and a string price; only note is mutable.
 */
package com.syvolio.core.data

import java.io.Serializable

data class WarehousingBean(
    val id: String,
    val skuId: String,
    val applyCount: Int,
    val price: String,
    var note: String? = null
) : Serializable
