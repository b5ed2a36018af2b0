package com.peltafen.main.warehousing

/**
 * 用于保存日志的颜色尺码
 */
data class LogColorSize(var colorList:ArrayList<String>,var sizeList:ArrayList<String> )
