/*
 * Checks input against precompiled patterns and scans text for emoji-range code points. matches()
 * requires the whole string to match, so surrounding spaces fail; MClearEditText trims before
 * calling isMobile.
 */
package com.peltafen.utils.utils

import java.util.regex.Pattern

/**
 * 输入校验
 */
object Validator {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private val MOBILE = Pattern.compile("^1[3-9]\\d{9}$")

    /** 密码：6-16 位，字母和数字的组合（不能是纯数字或纯字母） */
    private val PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")

    /**
     * "13812345678" passes; "12812345678" fails on its second digit.
     */
    fun isMobile(mobile: String?): Boolean = mobile != null && MOBILE.matcher(mobile).matches()

    /**
     * "abc123" passes. "123456" fails the first lookahead, "abcdef" fails the second, and any
     * symbol fails the character class.
     */
    fun isPassword(password: String?): Boolean = password != null && PASSWORD.matcher(password).matches()

    /** 是否含有表情符号（补充平面字符、杂项符号与装饰符号、变体选择符等） */
    fun containsEmoji(source: String?): Boolean {
        if (source.isNullOrEmpty()) return false
        var i = 0
        // Steps by code point, so a surrogate pair is tested as one value. A code point such as
        // 0x1F600 spans two chars, so i advances by 2.
        while (i < source.length) {
            val cp = source.codePointAt(i)
            if (isEmoji(cp)) return true
            i += Character.charCount(cp)
        }
        return false
    }

    /**
     * All ranges are inclusive, and a single match anywhere makes containsEmoji return true.
     */
    private fun isEmoji(cp: Int): Boolean =
        cp in 0x1F000..0x1FAFF ||             // 表情、交通、旗帜等（不含 CJK 扩展区汉字）
            cp in 0x2600..0x27BF ||           // 杂项符号、装饰符号
            cp in 0x2B00..0x2BFF ||           // 箭头、星形等
            cp in 0xFE00..0xFE0F ||           // 变体选择符
            cp == 0x200D || cp == 0x20E3 ||   // 零宽连接符、组合用方框
            cp == 0x00A9 || cp == 0x00AE || cp == 0x2122 || cp == 0x3030 || cp == 0x303D
}
