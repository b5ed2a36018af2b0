/*
 * Serializable holder of staff fields whose flags are nullable, so an unset flag differs from
 * false.
 */
package com.peltafen.main.data

import java.io.Serializable

class StaffBeanFactory : Serializable {
    var id: String? = null

    var userName: String? = null

    var isAuthLogin: Boolean? = null

    var isEnable: Boolean? = null

    var superEmployee: Boolean? = null

    var isDeleted: Int? = null

    var phone: String? = null
}
