/*
 * Wraps android.util.Base64 so callers get single-line standard Base64 strings.
 */
package com.peltafen.utils.utils

object Base64 {
    /** 标准 Base64 编码，不换行 */
    @JvmStatic
    fun encode(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)
}
