/*
 * Holds five mutable strings in a Serializable data class, so equality and hashCode compare all
 * five fields.
 */
package com.syvolio.core.data

import java.io.Serializable

data class ElectronPrintItem(
        var deviceCode: String,//机器编码
        var storeId: String,//门店id
        var storeName: String,//门店名称
        var shipperCode: String,//快递公司
        var shipperCompany: String//快递公司
) : Serializable
