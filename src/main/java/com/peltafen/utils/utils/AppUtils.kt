/*
 * Stateless helpers that trim numeric input in place, hide the soft keyboard, check whether a
 * package is installed, colour keyword matches and build a string ID from device properties.
 */
package com.peltafen.utils.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager
import com.peltafen.res.BaseUtil
import java.util.UUID
import java.util.regex.Pattern

object AppUtils {

    /**
     * 数字输入限制：整数部分最多 number 位，小数最多两位（在 afterTextChanged 中调用）
     */
    fun checkInputValue(editable: Editable?, number: Int) {
        BaseUtil.checkInputValue(editable ?: return, number)
    }

    /**
     * 数字输入限制：整数部分最多 number 位（以 +、-、. 开头时多一位符号位），小数最多 decimal 位。
     * 以 . 开头时删掉这个点；超出时删掉多出的那一位。
     */
    fun checkInputValue(editable: Editable?, number: Int, decimal: Int) {
        val editText = editable ?: return
        var editStr = editText.toString()
        if (editStr.startsWith(".")) {
            // A leading point is dropped first, so the integer-part check below sees a digit or a
            // sign at the start.
            editText.delete(0, 1)
            editStr = editText.toString()
        }
        val intLength = if (editStr.startsWith("+") || editStr.startsWith("-")) number + 1 else number
        // Each call cuts only one character, the first one past the limit. For example, with
        // number 2, "123.45" becomes "12.45".
        if (editStr.split(".")[0].length > intLength) {
            editText.delete(intLength, intLength + 1)
            editStr = editText.toString()
        }
        val index = editStr.indexOf(".")
        // The check index > 0 skips text that has no point. With decimal 2, "1.234" loses its last
        // digit and becomes "1.23".
        if (index > 0 && editStr.length - index - 1 > decimal) {
            editText.delete(index + decimal + 1, index + decimal + 2)
        }
    }

    /** 隐藏软键盘 */
    fun hindSoftInputWindow(activity: Activity) {
        // If no view has focus, the decor view's window token is used. If there is neither, or no
        // input service, nothing happens.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 是否安装了微信 */
    fun isWeixinAvilible(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** 把 content 中所有与 keyword 相同的文字标成 color 颜色 */
    fun matcherSearchTitle(color: Int, content: String?, keyword: String?): SpannableString {
        val s = SpannableString(content ?: "")
        if (keyword.isNullOrEmpty()) return s
        // Pattern.quote makes the keyword a literal, and find() resumes after each match. So the
        // keyword "aa" in "aaa" colours only the first two characters.
        val m = Pattern.compile(Pattern.quote(keyword)).matcher(s)
        while (m.find()) {
            s.setSpan(ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return s
    }

    /** 由设备硬件信息生成的伪唯一 ID（不需要权限，恢复出厂后不变） */
    @Suppress("DEPRECATION")
    fun getUniquePsuedoID(): String {
        // Each length modulo 10 is appended as one decimal digit, giving "35" plus seven digits.
        // For example, a 12-character BOARD adds "2".
        val devIDShort = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 +
            Build.DEVICE.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10
        val serial = try {
            // SERIAL is read by reflection. Any failure falls back to the fixed text "serial".
            Build::class.java.getField("SERIAL").get(null).toString()
        } catch (e: Exception) {
            "serial"
        }
        // The two string hash codes are widened to Long and become the UUID's high and low halves.
        return UUID(devIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
    }
}
