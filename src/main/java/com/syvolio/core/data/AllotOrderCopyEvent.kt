/*
 * Data class wrapping one required, reassignable AllotOrderData; equality compares that value.
 */
package com.syvolio.core.data

data class AllotOrderCopyEvent(
    var orderData: AllotOrderData
)
