/*
 * Holds an id and name pair with a checked flag.
 */
package com.syvolio.order.data

/**
 * Defaults give an unchecked instance with empty strings.
 */
data class ShopDialogBean(
    var id:String = "",
    var name:String = "",
    var isChecked:Boolean = false
)
