/*
 * A Serializable store entry with a nullable id; isCheck has no default, so every construction
 * must pass it.
 */
package com.syvolio.core.data

import java.io.Serializable

data class StoresList(var id: String? = null,
                      var checked: Boolean = false,
                      var name: String = "", var isCheck: Boolean) :
    Serializable
