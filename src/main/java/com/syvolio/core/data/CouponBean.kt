/*
 * Holds one coupon record as plain mutable properties, each nullable and defaulting to null, so an
 * instance can be built with any subset of fields; implementing Serializable lets it go through
 * Java serialization.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including
 * isChecked, so two coupons differing only in that flag compare unequal.
 */
data class CouponBean (
    var backgroundImage   :String? = null,
    var beginDatetime     :String? = null,
    var endDatetime       :String? = null,
    var couponStartTime   :String? = null,
    var couponEndTime     :String? = null,
    var couponAmount      :String? = null,
    var doorSillAmount    :String? = null,
    var couponId          :String? = null,
    var receiveId         :String? = null,
    var couponName        :String? = null,
    var couponStatus      :Int? = null,
    var couponType        :Int? = null,
    var couponStoreType   :Int? = null,
    var couponStoreTypeStr :String? = null,
    var doorSillType       :Int? = null,
    var efficaciousNum    :String? = null,
    var efficaciousType   :Int? = null,
    var couponGoodsType   :Int? = null,
    var couponGoodsTypeStr :String? = null,
    var storeExtend       : String? = null,
    var isEnable          :Boolean? = null,
    var isEnableTime      :Boolean? = null,
    var isChecked         :Boolean? = null
) : Serializable
