package com.peltafen.main.data

/**
 *更新版本日志
 */
data class VersionUpdataLogBean(
    var appVersion: String="",
    var releaseNotes: String="",
    var releaseDate: String="",
)
