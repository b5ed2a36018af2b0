/*
 * Wraps an optional UserInfoBean as a sectioned list row, with a header flag, header text and a
 * status integer.
 */
package com.peltafen.login.data

import com.chad.library.adapter.base.entity.SectionEntity
import com.syvolio.core.data.UserInfoBean

data class UserEntity(
    var isHead: Boolean,
    var headStr: String,
    var userInfoBean: UserInfoBean?,
    var status: Int = 0
) : SectionEntity<UserInfoBean>(isHead, headStr)
