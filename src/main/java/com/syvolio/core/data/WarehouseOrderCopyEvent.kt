/*
 * Data class wrapping one required order, so equality and copy() compare and reuse that order.
 */
package com.syvolio.core.data

data class WarehouseOrderCopyEvent(
    var warehouseOrderData: WarehouseOrderData
)
