/*
 * Serializable id and bill type, as code and label, with an autoPrint flag.
 */
package com.syvolio.core.data

import java.io.Serializable

data class AutoPrintData(var id: String, var billType: Int, var billTypeStr: String, var autoPrint: Boolean):Serializable
