/*
 * Wraps one WarehouseOrderData; data class equality, hashing and copy all go through that single
 * value.
 */
package com.syvolio.core.data

data class ReserveWarehouseOrderCopyEvent(var warehouseOrderData: WarehouseOrderData)
