/*
 * Holds one client tag plus a checked flag, and implements Serializable.
 */
package com.peltafen.main.data

import java.io.Serializable

data class ClientTagBean(
    var cusNum:Int = 0,
    var id:String = "",
    var labelType:Int = 0,
    var name:String = "",
    var isChecked:Boolean = false
):Serializable
