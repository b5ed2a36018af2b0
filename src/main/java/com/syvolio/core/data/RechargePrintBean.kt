/*
 * Holds one recharge record as mutable fields, mostly text, plus lists of charge items and shop
 * codes, so the whole record can move as a single Serializable object.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists. Only printMap is nullable,
 * and it starts as null. printStoreQrCodeVos nests lists to hold groups of ShopCodeBean. Java
 * serialization of an instance succeeds only if the list elements and printMap values are
 * themselves serializable.
 */
data class RechargePrintBean(
    var amount: String = "",
    var balance: String = "",
    var employeeName: String = "",
    var giftAmount: String = "",
    var id: String = "",
    var integralBalance: String = "",
    var name: String = "",
    var paymentAmount: String = "",
    var printDesc: String = "",
    var phone: String = "",
    var produceIntegral: String = "",
    var reason: String = "",
    var sourceCreateTime: String = "",
    var sourceNo: String = "",
    var storeId: String = "",
    var storeName: String = "",
    var address: String = "",
    var storePhone: String = "",
    var payee: String = "",
    var bank: String = "",
    var account: String = "",
    var area: String = "",
    var city: String = "",
    var province: String = "",
    var isEnable: Boolean = false,
    var orderChargeDetailDTOList: ArrayList<OrderChargeItem> = arrayListOf(),
    var storeQrcodeDTOList: ArrayList<ShopCodeBean> = arrayListOf(),
    var printStoreQrCodeVos: ArrayList<ArrayList<ShopCodeBean>> = arrayListOf(),
    var printMap: HashMap<String, Any>? = null
) : Serializable
