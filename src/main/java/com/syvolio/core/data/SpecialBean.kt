/*
 * Holds an integer type and a price kept as text in a Serializable data object.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SpecialBean(var type: Int, var price: String) : Serializable
