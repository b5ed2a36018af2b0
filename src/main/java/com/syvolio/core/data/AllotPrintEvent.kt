/*
 * Carries a nullable id and an isShowDialog flag that defaults to false.
 */
package com.syvolio.core.data

class AllotPrintEvent(
    var id: String?,
    val isShowDialog: Boolean = false
)
