/*
 * Carries an id, a unit price string and a priceChange flag as one value.
 */
package com.syvolio.core.data

data class OrderResetPriceEvent (var id:String, var unitPrice:String, var priceChange:Boolean)
