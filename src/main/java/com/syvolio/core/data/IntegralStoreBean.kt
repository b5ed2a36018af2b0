package com.syvolio.core.data

import java.io.Serializable

//物业公司门店

data class IntegralStoreBean(
    var isDefault: Boolean = false, //	是否默认门店
    var storeId: String = "", //	门店id
    var storeName: String = "" //	门店名称
) : Serializable
