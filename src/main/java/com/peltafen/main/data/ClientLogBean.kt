/*
 * Holds one log entry's content, operator and gmtCreate, all as strings.
 */
package com.peltafen.main.data

data class ClientLogBean(
    var content: String = "",
    var operator: String = "",
    var gmtCreate: String = ""
)
