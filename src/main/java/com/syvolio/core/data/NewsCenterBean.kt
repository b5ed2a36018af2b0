/*
 * Holds one news item, and every field has a default, so an instance can be built with no
 * arguments.
 */
package com.syvolio.core.data

/**
 * newsTime and newsTimeStr are separate strings, and nothing here derives one from the other.
 */
data class NewsCenterBean(
        var title: String = "",
        var content: String = "",
        var id: String = "",
        var newsTime: String = "",
        var newsTimeStr: String = "",
        var newsType: Int = 0,
        var readStatus: Int = 0,
        var scanImportNum: Int = 0,
        var thirdId: String = "",
        var thirdStatus: Int = 0
)
