/*
 * Carries coupon counts and an amount, all as nullable strings, plus an optional list of coupons.
 */
package com.syvolio.order.data

import com.syvolio.core.data.CouponBean

data class CustCouponResponse(
    var sumNumber: String? = null,
    var ableNumber: String? = null,
    var checkNumber: String? = null,
    var couponAmount: String? = null,
    var orderCouponVOList: ArrayList<CouponBean>? = null
)
