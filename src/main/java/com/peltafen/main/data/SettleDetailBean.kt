/*
 * Holds a nullable id and three nullable lists; selections and settleWays share the SettleTypeBean
 * type.
 */
package com.peltafen.main.data

import com.syvolio.core.data.ShopBean

data class SettleDetailBean(
    var id: String? = "",
    var selections: ArrayList<SettleTypeBean>? = null,
    var settleWays: ArrayList<SettleTypeBean>? = null,
    var stores: ArrayList<ShopBean>? = null
)
