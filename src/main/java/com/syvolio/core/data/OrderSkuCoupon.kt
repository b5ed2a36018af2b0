/*
 * Serializable, all-nullable holder of a goods id, count and string unit price.
 */
package com.syvolio.core.data

import java.io.Serializable

data class OrderSkuCoupon(var goodsId: String? = null,
                          var num: Int? = null,
                          var unitPrice: String? = null) : Serializable
