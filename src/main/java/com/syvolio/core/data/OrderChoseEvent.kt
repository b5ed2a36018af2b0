/*
 * Data class pairing an integer type with an order id; both have defaults.
 */
package com.syvolio.core.data

data class OrderChoseEvent(var type: Int = 0, var orderId: String = "")
