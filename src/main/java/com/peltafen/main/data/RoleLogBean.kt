package com.peltafen.main.data

import java.io.Serializable

/** 角色操作日志 */
data class RoleLogBean(var operationTime: String? = "", var content: String? = "") : Serializable
