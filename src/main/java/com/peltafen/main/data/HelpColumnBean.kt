/*
 * Pairs a name with an id, and both default to empty strings.
 */
package com.peltafen.main.data

data class HelpColumnBean(
    var name: String = "",
    var id: String = ""
)
