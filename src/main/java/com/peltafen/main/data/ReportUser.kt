/*
 * Pairs a report user's id and name, without Serializable.
 */
package com.peltafen.main.data

data class ReportUser(
    var reportUserId:String,
    var reportUserName:String
)
