/*
 * Whole-order coupon summary for one customer: all counts and the discount amount are nullable
 * strings, alongside the coupon list.
 */
package com.syvolio.core.data

data class CustCouponResponse(
    var sumNumber: String? = null,//客户总共可用的整单优惠券数量
    var ableNumber: String? = null,//当前可以使用的优惠券数量
    var checkNumber: String? = null,//当前已选中的优惠券数量
    var couponAmount: String? = null,//当前选中优惠券优惠金额
    var orderCouponVOList: ArrayList<CouponBean>? = null
)
