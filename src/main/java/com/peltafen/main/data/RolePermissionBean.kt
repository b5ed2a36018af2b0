/*
 * A Serializable role record with a name, a numeric status, an optional RoleStatistics list and an
 * isChecked flag for selecting it in lists.
 */
package com.peltafen.main.data

import java.io.Serializable

/** 角色 */
class RolePermissionBean : Serializable {
    var id: String? = null
    var roleName: String? = null
    var roleStatus: Int = 0
    var statistics: ArrayList<RoleStatistics>? = null
    var isChecked: Boolean = false
    var roleId: String? = null
}
