/*
 * Pairs sex and sexName strings with a mutable isChecked flag that defaults to false.
 */
package com.peltafen.main.data

data class SexBean(var sex: String = "", var sexName: String = "", var isChecked: Boolean = false)
