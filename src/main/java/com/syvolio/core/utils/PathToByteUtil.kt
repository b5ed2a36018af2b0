/*
 * Turns either a file path or a Drawable into a byte array, and returns null when there is no
 * input or reading fails. Both helpers sit in the companion object, so callers use them without an
 * instance, and they share no state.
 */
package com.syvolio.core.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import java.io.ByteArrayOutputStream
import java.io.FileInputStream

class PathToByteUtil {

    companion object {
        /**
         * 文件路径转换byteArray
         */
        fun inputStreamToByte(path: String?) : ByteArray? {
            // Any exception, such as a missing file, is printed and the method returns null
            // instead of throwing.
            try {
                val inputStream = FileInputStream(path)
                val output = ByteArrayOutputStream()
                // Copies one byte at a time until read() returns -1 at end of stream; a 3-byte
                // file gives three writes and then stops.
                do {
                    val b: Int = inputStream.read()
                    if (b == -1) {
                        break
                    }
                    output.write(b)
                } while (true)
                inputStream.close()
                val bytes = output.toByteArray()
                output.close()
                return bytes
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * drawable转换byteArray
         */
        fun drawableToByte(drawable: Drawable?) : ByteArray? {
            if (drawable != null) {
                // The bitmap takes the drawable's intrinsic size; opaque drawables use RGB_565
                // because they need no alpha, and others use ARGB_8888 to keep transparency.
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
                val canvas = Canvas(bitmap)
                // Bounds are set to match the bitmap so that draw() fills it exactly.
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight
                )
                drawable.draw(canvas)
                // This is only the starting buffer capacity, at 4 bytes per pixel; a 10x20 bitmap
                // gives 800. The stream grows if the PNG is larger.
                val size = bitmap.width * bitmap.height * 4
                val out = ByteArrayOutputStream(size)
                // PNG is lossless, so the encoder ignores the quality value and keeps alpha.
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    out
                )
                return out.toByteArray()
            }
            // A null drawable gives null.
            return null
        }
    }


}
