/*
 * Serializable entry with nullable id; name defaults empty, isDefault false.
 */
package com.syvolio.core.data

import java.io.Serializable

data class PrintTypeDatas(
    var id: String? = null,
    var name: String = "",
    var isDefault: Boolean = false
): Serializable
