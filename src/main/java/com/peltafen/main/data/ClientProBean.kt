/*
 * Pairs a pic string with an integer num, defaulting to empty and zero.
 */
package com.peltafen.main.data

data class ClientProBean(
    var pic: String = "",
    var num: Int = 0
)
