/*
 * Holds one customer type's settings in mutable, Serializable fields; every property has a
 * default, so an empty instance can be built and filled later.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

data class CustomerTypeBean(
    var discount: String? = null,
    var expireDays: String? = null,
    var id: String? = null,
    var isDefault: Boolean = false,
    var isExpire:Boolean?=false,
    var isSwitch:Boolean?=false,
    var name: String? = null,
    var priceTypeId: String? = null,
    var priceTypeName: String? = null,
    var saleRule: Int? = null
):Serializable
