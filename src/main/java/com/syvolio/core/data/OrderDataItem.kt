/*
 * Serializable key/value pair with a primaryColor flag, all fields defaulted.
 */
package com.syvolio.core.data

import java.io.Serializable

data class OrderDataItem(var key: String = "", var value: String = "",var primaryColor:Boolean=false):
    Serializable
