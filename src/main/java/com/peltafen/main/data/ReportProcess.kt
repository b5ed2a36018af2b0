package com.peltafen.main.data

/** 报工工序（筛选项） */
data class ReportProcess(
    var id: String,
    var name: String
)
