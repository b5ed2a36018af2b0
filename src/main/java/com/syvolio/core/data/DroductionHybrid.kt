/*
 * Holds one mutable string value in a Kotlin data class.
 */
package com.syvolio.core.data

/**
 * Generated equals, hashCode, toString and copy use mouldBean alone.
 */
data class DroductionHybrid(
    var mouldBean: String
)
