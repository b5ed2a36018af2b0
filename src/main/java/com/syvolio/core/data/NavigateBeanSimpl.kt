/*
 * Pairs a nullable numeric id with a name that defaults to empty.
 */
package com.syvolio.core.data

data class NavigateBeanSimpl(var id: Long?, var name: String = "")
