/*
 * Serializable filter set of a time range, keyword, both storage ids and status, all strings
 * defaulting to empty.
 */
package com.syvolio.order.data

import java.io.Serializable

data class AllotSearchBean(
    var startTime: String = "",
    var searchWord: String = "",
    var inStorageId: String = "",
    var outStorageId: String = "",
    var status: String = "",
    var endTime: String = ""
) : Serializable
