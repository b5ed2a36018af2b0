/*
 * Holds a mutable string paired with start and end integer positions.
 */
package com.syvolio.core.data

data class TextClickData(
    var data: String,
    var start: Int,
    var end: Int
)
