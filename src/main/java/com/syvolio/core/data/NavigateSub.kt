/*
 * Serializable status-and-result pair that defaults to "success" and an empty map.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * The out projection accepts maps of any value type, but values cannot be put through this
 * property.
 */
data class NavigateSub(var status: String="success", var result: HashMap<String, out Any?>? = HashMap()) : Serializable
