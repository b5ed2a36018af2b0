/*
 * A Serializable option with a name and a checked flag, whose id defaults to -1.
 */
package com.peltafen.main.data

import java.io.Serializable

data class InventoryFilterBean(
    var id: Int = -1,
    var name: String = "",
    var isChecked: Boolean = false
) : Serializable
