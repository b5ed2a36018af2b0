/*
 * Holds one client type with a checked flag, and implements Serializable.
 */
package com.peltafen.main.data

import java.io.Serializable

data class ClientTypeBean(
    var name:String = "",
    var id:String = "",
    var isChecked:Boolean = false

):Serializable
