/*
 * Serializable log entry: type name, creation time, content, creator name and mobile.
 */
package com.syvolio.core.data

import java.io.Serializable

class WorkReportLogItem : Serializable {
    var logTypeName: String? = null
    var gmtCreate: String? = null
    var content: String? = null
    var createUser: String? = null
    var createUserMobile: String? = null
}
