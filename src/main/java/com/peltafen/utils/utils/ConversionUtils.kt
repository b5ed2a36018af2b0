/*
 * Formats numbers for display and parses loose numeric text. The String overload of changeValue
 * trims and parses its input, then reuses the Double path, so unparseable text renders as "0".
 */
package com.peltafen.utils.utils

import android.content.Context
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 数值转换与显示格式
 */
object ConversionUtils {

    /**
     * 金额/数量显示：最多保留两位小数，四舍五入，去掉末尾的 0
     * eg：12.0 -> 12；12.40 -> 12.4；12.365 -> 12.37；空值、NaN、无穷 -> 0
     */
    fun changeValue(v: Double?): String {
        if (v == null || v.isNaN() || v.isInfinite()) return "0"
        // "0.##" keeps at most two decimals and drops trailing zeros. With HALF_UP on the decimal
        // string, 2.675 becomes "2.68".
        val format = DecimalFormat("0.##")
        format.roundingMode = RoundingMode.HALF_UP
        // 先转成十进制字符串，避免 1.005 这类二进制误差影响四舍五入
        return format.format(v.toString().toBigDecimal())
    }

    fun changeValue(v: String?): String = changeValue(v?.trim()?.toDoubleOrNull())

    /** 字符串转 double，空值或非数字 -> 0.0 */
    fun doubleValueOf(v: String?): Double = v?.trim()?.toDoubleOrNull() ?: 0.0

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at density
     * 2.75 is 27.5 + 0.5, truncated to 28.
     */
    fun dp2px(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
