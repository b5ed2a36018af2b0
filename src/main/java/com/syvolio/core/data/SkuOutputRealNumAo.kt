/*
 * Serializable pair of detailId and realNum, both strings that default to empty, so it can be
 * built with no arguments.
 */
package com.syvolio.core.data

import java.io.Serializable

data class SkuOutputRealNumAo(
    var detailId: String = "",
    var realNum: String = ""
) : Serializable
