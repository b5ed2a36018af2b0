/*
 * A serializable holder of an id, a name, selected, enabled and default flags, and a sort number.
 */
package com.syvolio.core.data

import java.io.Serializable

class ColorBean : Serializable {
    var id: String? = null
    var name: String = ""
    var selected: Boolean = false
    var isEnable: Boolean = true
    var isDefault: Boolean = false
    var sort: Int = 0
}
