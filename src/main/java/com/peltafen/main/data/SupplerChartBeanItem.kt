/*
 * Immutable chart point: a date-key string paired with a total count.
 */
package com.peltafen.main.data

data class SupplerChartBeanItem(
    val dateKeyStr: String,
    val totalNum: Int
)
