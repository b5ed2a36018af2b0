/*
 * Holds three nullable strings that default to null; unlike the other records, it is not
 * Serializable.
 */
package com.syvolio.core.data

data class WxSmallData(
    var userName: String? = null,
    var path: String? = null,
    var wechatQrcode: String? = null
)
