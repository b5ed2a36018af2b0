/*
 * Four integer counters, each defaulting to zero; unlike the other beans, not Serializable.
 */
package com.syvolio.core.data

data class InventorySum(
    var diffLossCount: Int = 0,
    var diffSurplusCount: Int = 0,
    var originalCount: Int = 0,
    var takeStockCount: Int = 0
)
