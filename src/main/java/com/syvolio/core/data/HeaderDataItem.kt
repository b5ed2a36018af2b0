/*
 * Serializable key/value pair with a primaryColor flag; the value may be null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class HeaderDataItem(
    var key: String = "",
    var value: String? = "",
    var primaryColor: Boolean = false
): Serializable {

}
