/*
 * Parses the leading yyyy-MM-dd part of a string into a Date, falling back to the current time
 * when the input is blank or does not parse.
 */
package com.peltafen.utils.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MDateUtils {
    /**
     * "yyyy-MM-dd"（后面可带时间，按日期部分解析）转 Date；为空或格式不对时返回当前时间
     */
    fun stringToDate(date: String?): Date {
        if (date.isNullOrBlank()) return Date()
        return try {
            // parse(String) reads from the start and ignores trailing text, so a "yyyy-MM-dd
            // HH:mm" value yields midnight of that day. A new formatter per call means no
            // SimpleDateFormat instance is shared between threads.
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()) ?: Date()
        } catch (e: ParseException) {
            Date()
        }
    }
}
