package com.syvolio.core

import com.blankj.utilcode.util.AppUtils

/**
 * Server addresses. Defaults are the "线上环境" entry of [com.syvolio.core.utils.Configuration];
 * DebugUtils.init(configuration) replaces them with the selected (or manually configured) gateway.
 */
object MpsUrlConstants {
    @JvmField var domain: String = "https://api.service.example"
    @JvmField var API_SERVER_IM: String = "https://im.service.example"
    @JvmField var API_SERVER_SOCKET: String = "https://im.service.example:12345"
    @JvmField var imgDomain: String = "https://files-online.example/"
    @JvmField var API_SERVER_URL_H5: String = "https://h5-app.service.example"
    @JvmField var API_SERVER_URL_H5_SPECIAL: String = "https://h5-share.service.example"
    @JvmField var API_SERVER_URL_H5_FACTORY: String = "https://h5-factory.service.example"

    /** Key for AesUtil password encryption (16, 24 or 32 bytes); a setting that must match the server's key. */
    @JvmField var AES_KEY: String = "0123456789abcdef"

    /** Where DownLoadX5 fetches the X5 (TBS) kernel file; the code names no address: a setting. */
    @JvmField var X5_CORE_URL: String = ""

    @JvmStatic val VERSION_CODE: Int get() = AppUtils.getAppVersionCode()
    @JvmStatic val VERSION_NAME: String get() = AppUtils.getAppVersionName()

    /** Mirrors MUserManager's saved login state for the session. */
    @JvmField var isLogin: Boolean = false

    /** The factory H5 host without the hash-router suffix "/#". */
    @JvmStatic fun factoryDomain(): String = API_SERVER_URL_H5_FACTORY.removeSuffix("/#")
}
