/*
 * Immutable Serializable record whose six fields are all required and non-null, so construction
 * needs every value.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

data class DeliverCouponItemBean(
    val channel: Int,
    val couponId: String,
    val description: String,
    val name: String,
    val image: String,
    val open: Boolean
) : Serializable
