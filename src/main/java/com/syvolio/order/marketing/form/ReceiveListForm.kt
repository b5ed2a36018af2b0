/*
 * Serializable query for a coupon's receive list; grantType must be given, and paging starts at
 * page 1 by default.
 */
package com.syvolio.order.marketing.form

import java.io.Serializable

data class ReceiveListForm(
    var channel: String? = null,
    var couponId: String? = null,
    var customerTypeId: String? = null,
    var grantType: String,
    var pageNo: Int? = 1,
    var pageSize: Int? = null,
    var searchWord: String? = null,
    var tenantId: String? = null

) : Serializable
