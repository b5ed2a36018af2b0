/*
 * Holds a name, content and id with a checked flag, defaulting to empty and unchecked.
 */
package com.peltafen.main.data

data class InitDataBean(
    var name: String = "",
    var content: String = "",
    var isChecked: Boolean = false,
    var id: String = ""
)
