/*
 * Downloads an image over HTTP(S) on the calling thread and decodes it to a Bitmap, returning null
 * instead of throwing on any failure.
 */
package com.peltafen.utils.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

object BitmapUtils {
    /** 下载网络图片（须在子线程调用），失败返回 null */
    fun returnBitMap(url: String): Bitmap? = try {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.doInput = true
        conn.connect()
        // use closes the stream before disconnect runs. decodeStream yields null for data it
        // cannot decode.
        conn.inputStream.use { BitmapFactory.decodeStream(it) }.also { conn.disconnect() }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
