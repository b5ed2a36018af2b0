/*
 * Selectable permission item, Serializable so instances can be written and restored whole.
 */
package com.peltafen.main.data

import java.io.Serializable

data class DataPermission(
    var id: String? = null,
    var name: String? = null,
    var isChecked: Boolean = false,
    var isolateType:Int=0
    // 0 不与其他项互斥 1 单选   2 全选
) : Serializable
