/*
 * Serializable holder of two nullable user-info lists, read with Gson.
 */
package com.syvolio.core.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class AllUserData(
    @SerializedName(value = "tenantList", alternate = ["tenantInfos"])
    var tenantList: ArrayList<UserInfoBean>?,
    var housekeeperTenantList: ArrayList<UserInfoBean>?
) : Serializable
