/*
 * Holds one settings entry: a name string plus integer path and type codes.
 */
package com.peltafen.main.data

data class SettingFunctionBean(
    var name: String,
    var path: Int,
    var type: Int
)
