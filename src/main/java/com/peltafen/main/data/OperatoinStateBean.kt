/*
 * Holds one named period's sale count, amount and profit, each starting at zero.
 */
package com.peltafen.main.data

class OperatoinStateBean {
    var dateName: String?=null
    var startTime : String?=null
    var endTime : String?=null
    var saleNum :Int=0
    var saleAmount =0.0
    var profit =0.0


}
