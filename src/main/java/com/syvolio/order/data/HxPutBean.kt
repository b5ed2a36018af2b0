/*
 * Serializable wrapper holding a single mutable cancel order number string.
 */
package com.syvolio.order.data

import java.io.Serializable

data class HxPutBean(
    var cancelOrderNo: String
):Serializable{}
