/*
 * Holds a warehouse's id and name plus two mutable flags, all defaulting to empty or false.
 */
package com.syvolio.core.data

data class InventoryWarehouseBean(
    var id: String = "",
    var name: String = "",
    var isSelect: Boolean = false,
    var isInventory: Boolean = false
)
