package com.peltafen.housekeeper.data

import java.io.Serializable

//管家个人信息
data class KeeperStaffBean(
    var realName: String? = null,
    var phone: String? = null,
    var message: String? = null
) : Serializable
