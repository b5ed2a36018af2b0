/*
 * Event pairing a position, defaulting to -1, with a nullable status and its label.
 */
package com.syvolio.core.data

data class AllotRefreshEvent(
    var position: Int = -1,
    var status: Int?,
    val statusStr: String
)
