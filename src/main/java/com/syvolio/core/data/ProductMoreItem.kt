/*
 * A serializable key and text value pair, where value may be null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class ProductMoreItem(
    var key: String,
    var value: String? = ""
) : Serializable
