package com.syvolio.core.data

import java.io.Serializable

/**
 * 用户对象
 */
data class UserBean(
    var id: String,
    var username: String,
    var phone: String,
    var enable: Int,
    var grade: Int
) : Serializable
