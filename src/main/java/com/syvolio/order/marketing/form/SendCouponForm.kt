/*
 * Serializable request for sending a coupon to customers; sendMessage and grantType have no
 * defaults and must be given, while isAgainSend defaults to false.
 */
package com.syvolio.order.marketing.form

import java.io.Serializable

data class SendCouponForm(
    var couponId: String? = null,
    var customerIds: MutableList<String>? = null,
    var customerTypeId: String? = null,
    var isAgainSend: Boolean? = false,
    var searchWord: String? = null,
    var type: Int? = null,
    var sendMessage: Boolean,
    var grantType: String
) : Serializable
