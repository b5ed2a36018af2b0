package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserInfoBean(
    var produceType: String,
    var tenantId: String,
    var headImg: String,
    var tenantName: String,
    var userId: String,
    var auditStatus: String,
    var employeeToken: String,
    @SerializedName(value = "userName", alternate = ["username"])
    var userName: String,
    var acctId: String,
    var accountId: String,
    var id: String,
    var refreshToken: String,
    var superEmployee: Boolean? = null,

    var userSource: Int = 0,
    var providerId: String,
    var providerName: String,
    var roleNames: String,
    var adminRole: Boolean = false,// 是超级管理员 true

    var isSelect: Boolean = false,
    var isDockingSystemSup: Boolean? = null,
    var simulateLogin: Boolean? = null,
    /**
     * 增加快版单据
     * @param isFastVersion Boolean ? = null 是否是快版
     * @param fastVersionIsHaveAddBusiness Boolean ? = null 是否有增加单据的权限
     */
    var isFastVersion: Boolean? = null,
    var fastVersionIsHaveAddBusiness: Boolean? = null,
) : Serializable {
    /**
     * @param auditStatus String 审核状态 ：0 待审核 1 已审核 2 已拒绝 3 已提交
     * @param userSource Int 人员来源  0 =供应商，1=服务商
     * @param adminRole Boolean 是否是超级管理员 true
     * @param isFastVersion Boolean ? = null 是否是快版
     * @param fastVersionIsHaveAddBusiness Boolean ? = null 是否有增加单据的权限
     */
}
