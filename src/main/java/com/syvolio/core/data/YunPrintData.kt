/*
 * Mutable Serializable record of printer device details, paper type and store id and name; every
 * field defaults to an empty string or zero.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * paperType and paperTypeStr are separate fields, and nothing here keeps them consistent.
 */
data class YunPrintData(
    var id: String = "",
    var deviceId: String = "",
    var deviceKey: String = "",
    var devicePort: String = "",
    var driverName: String = "",
    var paperType: Int = 0,
    var paperTypeStr: String = "",
    var printerId: String = "",
    var printerName: String = "",
    var storeId: String = "",
    var storeName: String = "",
    var stateCode: String = ""
): Serializable
