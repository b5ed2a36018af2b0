package com.syvolio.core.data

import java.io.Serializable

/**
 * @property skuId String
 * @property num Int
 * @property price String
 * @property specialPrice String
 * @property specialName String
 */
data class GoodsCalculationItem(var skuId: String,
                                var num: Int,
                                var price: String,
                                var specialPrice:String = "",
                                var specialName: String = ""):Serializable
