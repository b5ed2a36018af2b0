/*
 * Holds one Bluetooth print setup as a mutable, Serializable record: copies, interval, printer,
 * template and bill choices, and linked stores. Numeric codes sit beside matching Str label
 * fields, and most fields default to null.
 */
package com.syvolio.core.data

import java.io.Serializable

data class BluetoothPrintData(
    var id: String? = null,

    var copies: Int? = null,
    var printInterval: Int? = null,
    var printerType: Int? = null,
    var printerTypeStr: String? = null,

    var templateName: String? = null,
    var size: String? = null,
    var customSize: String? = null,

    var billType: Int? = null,
    var billTypeStr: String? = null,

    var templateType: Int? = null,
    var templateTypeStr: String? = null,

    var templateWayType : Int = 0,
    var templateWayTypeStr: String? = null,

    var allTemplates : ArrayList<PrintContentGroupData>? = null,
    var templateWays : ArrayList<PrintTemplateBean>? = null,

    var autoPrint: Boolean? = null, //是否自动打印  true:是，false:否
    var manageId: String? = null,
    var type: Int? = null,
    var stores: List<StoresList>? = null,
    var content: ArrayList<PrintContentData>? = null,

    var storeIds: MutableList<String> = ArrayList(),
    var printerTypes: ArrayList<PrintTypeDatas>? = null,
    var templateTypes: ArrayList<PrintTypeDatas>? = null
): Serializable
