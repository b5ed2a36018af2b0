/*
 * Holds summary counts and amounts for client sales, all defaulting to zero.
 */
package com.peltafen.main.data

data class ClientSaleHeadBean(
    var saleOrderNum:Int = 0,
    var exchangeOrderNum:Int = 0,
    var refundOrderNum:Int = 0,
    var refundNum:Int = 0,
    var realSaleNum:Int = 0,
    var realSaleAmount:Double = 0.0,
    var refundAmount:Double = 0.0,
)
