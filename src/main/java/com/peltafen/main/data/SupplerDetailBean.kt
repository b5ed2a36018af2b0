/*
 * Immutable supplier detail record with contact, bank, assigned employee, balance, totals and
 * repayment reminder settings. Only remindTime may be null. As a data class, equality, hashing and
 * copy use every constructor field. Serializable lets it go wherever Java serialization is used.
 */
package com.peltafen.main.data

import java.io.Serializable

data class SupplerDetailBean(
    val accountName: String,
    val address: String,
    val area: String,
    val balance: Double,
    val bankAccount: String,
    val city: String,
    val contact: String,
    val employeeId: String,
    val employeeName: String,
    val gmtCreate: String,
    val id: String,
    val initBalance: Double,
    val isDefault: Boolean,
    val isEnable: Boolean,
    val name: String,
    val openBank: String,
    val phone: String,
    val province: String,
    val remark: String,
    val totalAmount: Double,
    val totalNum: String,
    val initBalanceStatus: Boolean,
    val isOpen:Boolean,
    val remindDay:Int,
    val remindTime:String?,
    val returnCycle:Int,
) : Serializable
