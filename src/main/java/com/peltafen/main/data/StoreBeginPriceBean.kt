/*
 * A store's opening balance and debt with per-value saved flags; Serializable so it can travel
 * whole.
 */
package com.peltafen.main.data

import java.io.Serializable

data class StoreBeginPriceBean(
    var storeId: String = "",
    var storeName:String="",
    var initBalance: Double?=0.0,//初始化余额
    var initDebt: Double?=0.0,//初始欠款
    var initBalanceStatus:Boolean=false,//初始化余额保存状态
    var initDebtStatus:Boolean=false,//初始欠款保存状态
): Serializable {
}
