/*
 * Holds the image host prefix that MKImage prepends to relative paths. init maps a null domain to
 * an empty string, and only init can change it.
 */
package com.peltafen.utils.utils

/**
 * 图片域名：服务端返回的图片多为相对路径（如 /psImg/xx.png），显示前拼上该域名
 */
object ImageLoadManager {
    @JvmStatic
    var imageDomain: String = ""
        private set

    @JvmStatic
    fun init(domain: String?) {
        imageDomain = domain ?: ""
    }
}
