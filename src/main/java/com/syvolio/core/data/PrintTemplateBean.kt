/*
 * Serializable entry with nullable id and name; isChecked starts false.
 */
package com.syvolio.core.data

import java.io.Serializable

data class PrintTemplateBean(
    var id: Int? = null,
    var isChecked: Boolean = false,
    var name: String? = null
) : Serializable
