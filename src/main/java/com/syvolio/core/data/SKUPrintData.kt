/*
 * Serializable value holding one nullable print text, null by default.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SKUPrintData(
    val printText: String? = null
) : Serializable {
}
