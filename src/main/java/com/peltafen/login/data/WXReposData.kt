/*
 * Holds an integer code and two UserInfoBean lists, each null until assigned.
 */
package com.peltafen.login.data

import com.syvolio.core.data.UserInfoBean

class WXReposData {
    var retCode = 0
    var tenantInfos: ArrayList<UserInfoBean>? = null
    var housekeeperTenantList: ArrayList<UserInfoBean>? = null
}
