/*
 * Defines two string codes, "0" and "1", for whole and partial inventory.
 */
package com.peltafen.main.inventory

class InventoryConstants {
    companion object {
        const val ALL_INVENTORY = "0"
        const val PART_INVENTORY = "1"
    }
}
