/*
 * Pairs two required, read-only lists of DeliverCouponItemBean entries as one Serializable value.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

data class DeliverCouponBean(
    val couponLifecycleDTOS: List<DeliverCouponItemBean>,
    val memberInterests: List<DeliverCouponItemBean>
) : Serializable
