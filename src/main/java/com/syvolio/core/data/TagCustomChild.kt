/*
 * Four nullable strings (id, picUrl, templateName and wechatQrcode) plus type, pageHeight and
 * pageWidth, which default to zero.
 */
package com.syvolio.core.data

data class TagCustomChild (
    var id: String? = null,
    var picUrl: String? = null,
    var templateName: String? = null,
    var wechatQrcode: String? = null,
    var type: Int = 0,
    var pageHeight: Int = 0,
    var pageWidth: Int = 0

)
