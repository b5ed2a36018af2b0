package com.peltafen.housekeeper.data

import java.io.Serializable

//用户拥有的数据权限
data class DataPermission (
    var id: String? = null,
    var name: String? = null,
    var isChecked: Boolean = false
) : Serializable
