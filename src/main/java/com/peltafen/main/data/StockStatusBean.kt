/*
 * A named status option with an Int isEnable and a Boolean isSelected, both defaulting off.
 */
package com.peltafen.main.data

data class StockStatusBean(
    var name: String = "",
    var isEnable: Int = 0,
    var isSelected: Boolean = false
)
