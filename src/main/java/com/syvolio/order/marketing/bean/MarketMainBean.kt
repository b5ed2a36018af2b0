/*
 * Mutable Serializable item whose id, name and Int img all default to null.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

data class MarketMainBean(
    var id: Int? = null,
    var name: String? = null,
    var img: Int? = null
) : Serializable
