/*
 * Pairs an integer applyStatus with a remark text; both must be passed to the constructor.
 */
package com.syvolio.core.data

data class HousekeeperData(
    var applyStatus: Int,
    var remark : String
)
