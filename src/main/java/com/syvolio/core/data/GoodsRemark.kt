/*
 * Serializable remark text paired with a checked flag, defaulting empty and unchecked.
 */
package com.syvolio.core.data

import java.io.Serializable

data class GoodsRemark(
    var remark: String="",
    var isChecked: Boolean = false
): Serializable
