/*
 * Serializable so it can be carried in an Intent or Bundle; every field starts as zero or empty.
 */
package com.syvolio.getui.service

import java.io.Serializable

/** 个推透传消息（payload 的 JSON） */
class PushData : Serializable {
    var newsType: Int = 0
    var title: String = ""
    var content: String = ""
    var thirdId: String = ""
    var unreadNum: Int = 0
    var appCode: Int = 0
    var downloadUrl: String = ""
    var updateSwitch: Int = 0
    var forceUpdate: Int = 0
    var releaseNotes: String = ""
}
