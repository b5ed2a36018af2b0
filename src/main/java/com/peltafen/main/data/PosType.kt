/*
 * Pairs a POS type code with its display name, both empty by default.
 */
package com.peltafen.main.data

data class PosType(
    var type: String = "",
    var name: String = ""
)
