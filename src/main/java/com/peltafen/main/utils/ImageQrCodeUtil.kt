/*
 * Renders a string as a black-on-white QR bitmap of the requested pixel size with ZXing, using
 * UTF-8, a one-module margin and error correction level H. It can then draw a logo centred on a
 * mutable copy. A null content is encoded as an empty string.
 */
package com.peltafen.main.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 生成二维码图片（可在中间加 logo）
 */
object ImageQrCodeUtil {

    fun createQRImage(content: String?, width: Int, height: Int, withLogo: Boolean, logo: Bitmap?): Bitmap {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1,
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H)
        val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, width, height, hints)
        // Row-major fill: index i maps to column i % width and row i / width. For example, with
        // width 200, index 401 is (1, 2).
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (!withLogo || logo == null) return bitmap
        // A bitmap made from a pixel array is immutable, so a mutable copy is needed before a
        // Canvas can draw on it.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val size = width / 5
        // The logo is a fifth of the width, with its height kept to the logo's aspect ratio. For
        // example, width 500 gives 100, so a 200x100 logo becomes 100x50. coerceAtLeast(1) keeps a
        // zero-width logo from dividing by zero.
        val scaled = Bitmap.createScaledBitmap(logo, size, size * logo.height / logo.width.coerceAtLeast(1), true)
        Canvas(result).drawBitmap(scaled, (width - scaled.width) / 2f, (height - scaled.height) / 2f, null)
        return result
    }
}
