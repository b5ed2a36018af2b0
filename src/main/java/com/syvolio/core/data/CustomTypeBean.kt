/*
 * One selectable price category with checked, default and expiry state, storable through Java
 * serialization.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * As a data class, equality and copy cover every property, isChecked included.
 */
data class CustomTypeBean(
    var id: String ? = null,
    var isChecked: Boolean = false,
    var isExpire: Boolean = false,
    var isDefault: Boolean = false,//默认选中
    var expireDays: Int = 0,//过期天数
    var name: String? = null,//类别名称
    var priceTypeId: String? = null,//类别id
    var priceTypeName: String? = null,//类别名称
) : Serializable
