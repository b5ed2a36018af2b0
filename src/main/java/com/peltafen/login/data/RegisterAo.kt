package com.peltafen.login.data

import java.io.Serializable

/** 注册申请（/base/v1/userRegisterApplyRecords） */
data class RegisterAo(
    var tenantName: String? = null,//商户名
    var name: String? = null,//联系人
    var telephone: String? = null,
    var verificationCode: String? = null,
    var remark: String? = null,
    var createType: String? = null
) : Serializable
