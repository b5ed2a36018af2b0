package com.syvolio.core.data

import java.io.Serializable
import java.util.ArrayList

//用于登录接口
data class LoginResultBean(
    var needSelect: Boolean = false,//是否需要弹框选择，默认没有
    var needBindWx: Boolean = false,//是否需要绑定微信
    var refreshToken: String = "",
    var token: String = "",
    var employees: ArrayList<UserInfoBean>? = null,
    var housekeepers: ArrayList<UserInfoBean>? = null,
    var loginUserVO: UserInfoBean? = null,
    var isSkipH5: Boolean? = null
) : Serializable
