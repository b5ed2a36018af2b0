/*
 * Holds one tenant's record as an immutable value, combining account, staff, contract, SMS
 * counters and selected sale categories in a single object.
 */
package com.syvolio.order.marketing.bean

import java.io.Serializable

/**
 * As a Serializable data class, it compares by all fields, and Java serialization succeeds only
 * when each SelectedSaleCategoryBean in the list is serializable too.
 */
data class TenantsBean (
    val address:String,
    val adminAccount : String,
    val adminName:String,
    val childAccountNum : Int,
    val contractNumber:String,
    val createType:Int,
    val creatorId:String,
    val dockPersonId:String,
    val dockPersonName:String,
    val editorId:String,
    val editorName:String,
    val gmtCreate:String,
    val gmtModified:String,
    val id:String,
    val implementerId:String,
    val implementerName:String,
    val name:String,
    val selectedSaleCategoryList:List<SelectedSaleCategoryBean>,
    val sendNum : Int,
    val softPackageName:String,
    val status:Int,
    val surplusNum : Int,
    val type:Int,
    val isAutomaticSms : Boolean
):Serializable
