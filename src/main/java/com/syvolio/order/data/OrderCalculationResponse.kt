/*
 * Serializable wrapper around a reassignable list of GoodsCalculationItem; Java serialization also
 * needs every item to be Serializable.
 */
package com.syvolio.order.data

import java.io.Serializable

data class OrderCalculationResponse(
    var productList: List<GoodsCalculationItem>
) : Serializable
