/*
 * Serializable value whose defaults are empty strings and false; equality compares all three
 * fields.
 */
package com.peltafen.main.data

import java.io.Serializable

data class ClientAccountBean constructor(
    var id: String = "",
    var name: String = "",
    var isChecked: Boolean = false
) : Serializable
