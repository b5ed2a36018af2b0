/*
 * Summarises one role by code and names, with available and total counts and its resource nodes.
 */
package com.peltafen.main.data

import java.io.Serializable

data class RoleStatistics(
    var availableQuantity: Int = 0,
    var totalQuantity: Int = 0,
    var code: String = "",
    var name: String = "",
    var simpleName: String = "",
    var resources: java.util.ArrayList<RoleResourcesBean>? = null
): Serializable
