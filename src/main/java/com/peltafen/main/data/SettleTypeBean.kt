/*
 * All six fields are nullable Strings defaulting to empty, even isbuiltin and sort.
 */
package com.peltafen.main.data

data class SettleTypeBean(
    var name: String? = "",
    var id: String? = "",
    var isbuiltin: String? = "",
    var sort: String? = "",
    var status: String? = "",
    var type: String? = ""
)
