/*
 * Serializable price type record holding a default flag, a checked state, and optional sort,
 * expression and digit settings.
 */
package com.peltafen.main.data

import java.io.Serializable

data class PriceTypeBean(
    var id: String? = "",
    var name: String = "",
    var isDefault: Boolean = false,
    var isChecked: Boolean = false,
    var sort: Int? = 0,
    var computeExpression: Int? = null,
    var singleDigitsNumber: Int? = null,
    //基准价格类型id（计算表达式ID）
    var baseTypeId: String = "",
    //基准价格类型名（计算表达式名）
    var baseTypeName: String = ""
) : Serializable
