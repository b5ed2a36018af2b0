/*
 * Holds inventory detail filter inputs, each defaulting to an empty string.
 */
package com.syvolio.core.data

data class InventoryDetailFilterData(
    var startTime: String = "",
    var endTime: String = "",
    var searchWord: String = "",
    var id: String = ""
)
