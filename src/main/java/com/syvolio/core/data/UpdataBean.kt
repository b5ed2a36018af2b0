/*
 * Java-serializable holder whose six mutable fields all have defaults, allowing no-argument
 * construction.
 */
package com.syvolio.core.data

import java.io.Serializable

class UpdataBean : Serializable {
    var appCode: Int = 0
    var forceUpdate: Int = 0
    var updateSwitch: Int = 0
    var appVersion: String = ""
    var downloadUrl: String = ""
    var releaseNotes: String = ""
}
