/*
 * Carries a url and an optional title together as one mutable value.
 */
package com.syvolio.core.data

data class SetH5RightButtonEvent(var url: String, var title: String?)
