/*
 * Event for a warehouse type change, with fromReturn false by default.
 */
package com.syvolio.core

data class WarehouseTypeChangeEvent(
    var fromReturn: Boolean = false
)
