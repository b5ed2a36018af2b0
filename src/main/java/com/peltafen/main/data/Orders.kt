/*
 * Pairs a column name with a sort direction, where asc true means ascending.
 */
package com.peltafen.main.data

data class Orders(
    val asc: Boolean,
    val column: String)
