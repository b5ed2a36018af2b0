/*
 * Holds one price change request: a change type, an amount or percentage kept as strings, a
 * document type and category ids.
 */
package com.syvolio.order.data

import java.io.Serializable

data class ChangePriceData(
    /*变价类型*/
    var bigDecimalType: Int? = null,
    /*更改金额*/
    var price: String? = null,
    /*更改比例*/
    var pricePercentage: String? = null,
    /*单据类型*/
    var type: Int? = null,
    /*分类id*/
    var priceTypeIds: ArrayList<String>? = null,
    var priceTypeId: String? = null
) : Serializable
