/*
 * Data class with two mutable non-null strings; equality compares both of them.
 */
package com.peltafen.main.data

data class ClientBean(
    var name: String,
    var phone: String
)
