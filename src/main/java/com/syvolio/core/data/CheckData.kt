/*
 * Pairs a name with a checked flag that starts unchecked.
 */
package com.syvolio.core.data

data class CheckData(var name: String, var isChecked: Boolean = false)
