/*
 * Holds report totals; every field is nullable and defaults to null.
 */
package com.peltafen.main.data

import java.io.Serializable

data class ReportDetailFoot(
    var realityTotalNum:Int?=null,
    var reportTotalNum:Int?=null,
    var verifyTotalNum:Int?=null,
    var amount:String?=null
): Serializable
