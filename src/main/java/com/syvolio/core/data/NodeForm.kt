/*
 * Mutable Serializable record for one node, with all String fields nullable and null until set, so
 * any reader must handle null values.
 */
package com.syvolio.core.data

import java.io.Serializable

class NodeForm : Serializable{
    var id: String? = null
    var gmtCreate:String? = null
    var gmtModified:String? = null
    var isDeleted:String? = null
    var gmtDeleted:String? = null
    var nodeId:String? = null
    var nodeName:String? = null
    var previousNodeId:String? = null
    var price:String? = null
    var sort:String? = null
    var nodeType:String? = null
    var isInit = false
    var lastPosition: Int = 0
    var plan:String? = null
    /**
     * Unlike the other strings, this one is non-null and starts as "2", so a fresh instance
     * already carries that value.
     */
    var queryPrevious:String = "2"
    var reminderDays:String? = null
    var reportType:String? = null
    var orderId:String? = null
    var templateId:String? = null
    var reminderId:String? = null
    var reminderName:String? = null
    var mergeNodeId:String? = null
    var mergeNodeName:String? = null
    var providerId:String? = null
}
