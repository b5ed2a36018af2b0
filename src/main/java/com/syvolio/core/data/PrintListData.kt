/*
 * Serializable record of nine mutable strings, each defaulting to empty.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class PrintListData(
    var driver_name: String = "",
    var driver_type: String= "",
    var id: String= "",
    var ip_addr: String= "",
    var isPrinter: String= "",
    var markers: String= "",
    var port: String= "",
    var printer_name: String= "",
    var printer_state: String= "",
): Serializable
