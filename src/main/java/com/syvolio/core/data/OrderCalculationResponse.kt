/*
 * Serializable data-class wrapper around one list of goods calculation items.
 */
package com.syvolio.core.data

import java.io.Serializable

data class OrderCalculationResponse(var productList:List<GoodsCalculationItem>): Serializable
