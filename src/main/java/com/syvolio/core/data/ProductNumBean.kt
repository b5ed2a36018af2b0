package com.syvolio.core.data

import java.io.Serializable

/**
 * 商品销售和总库存
 */
data class ProductNumBean(
        var todayNum: String? = "",
        var totalNum: String? = "") : Serializable
