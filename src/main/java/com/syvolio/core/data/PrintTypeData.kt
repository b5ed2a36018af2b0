package com.syvolio.core.data

import java.io.Serializable

/** A bill type of the print settings (id 1 = sale template, 2 = non-sale template). */
data class PrintTypeData(
    var id: Int = 0,
    var name: String = "",
    var manageId: String? = null,
    var autoPrint: Boolean? = null,
    var copies: Int? = null
) : Serializable
