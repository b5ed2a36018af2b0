/*
 * Six Double price fields, one per payment kind, all starting at zero.
 */
package com.peltafen.main.data

class SummaryDetail {
    var posPrice: Double =0.0
    var aliPayPrice: Double =0.0
    var wxPrice: Double =0.0
    var remitPrice: Double =0.0
    var cashPrice: Double =0.0
    var hxPrice: Double =0.0
}
