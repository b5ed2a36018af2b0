/*
 * One delivery option: type code, display name and selected flag.
 */
package com.syvolio.order.dialog

data class DeliverTypeBean(
    var deliverType:Int=0,
    var name:String="",
    var isSelect:Boolean=false
)
