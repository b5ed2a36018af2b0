/*
 * Carries one log entry: its name, creation time and creator's name.
 */
package com.peltafen.main.data

data class DataLogBean(  var name: String = "",  var gmtCreate:String="",  var creatorName:String="")
