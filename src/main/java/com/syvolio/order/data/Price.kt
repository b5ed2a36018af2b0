/*
 * Holds one named price option with its ids, all as strings.
 */
package com.syvolio.order.data

data class Price(
    var isDefault: Boolean,
    var name: String,
    var price: String,
    var priceId: String,
    var priceTypeId: String
)
