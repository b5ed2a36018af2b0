/*
 * One supplier log entry: content, creation time and operator, each defaulting to empty.
 */
package com.peltafen.main.data

data class SupplierLogBean(
    var content: String = "",
    var gmtCreate: String = "",
    var operator: String = ""
)
