/*
 * Holds editor, modification and id strings, defaulting to empty, with nullable SettleTypeBean and
 * ShopBean lists.
 */
package com.peltafen.main.data

import com.syvolio.core.data.ShopBean

data class SettleConfigBean(
    var editor: String = "",
    var gmtModified: String = "",
    var id: String = "",
    var settleWays: ArrayList<SettleTypeBean>? = null,
    var stores: ArrayList<ShopBean>? = null
)
