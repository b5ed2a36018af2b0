/*
 * Plain class wrapping one required order; instances compare by identity, not by content.
 */
package com.syvolio.core.data

class WarehouseOrderListEvent(
    var warehouseOrderData: WarehouseOrderData
)
