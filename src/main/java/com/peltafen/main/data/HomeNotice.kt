/*
 * Holds a notice's content and id with a hasNotice flag, defaulting to empty and false.
 */
package com.peltafen.main.data

data class HomeNotice(
    var content: String = "",
    var hasNotice: Boolean = false,
    var id: String = "",
)
