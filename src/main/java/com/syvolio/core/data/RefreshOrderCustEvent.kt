/*
 * Wraps one mutable customer id; as a data class, instances compare equal by that id.
 */
package com.syvolio.core.data

data class RefreshOrderCustEvent(var customerId: String)
