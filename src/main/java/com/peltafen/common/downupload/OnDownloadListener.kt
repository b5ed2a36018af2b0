/*
 * Receives a download's progress and outcome; DownLoadManager always passes isDownloading as true
 * and passes total as -1 when the length is unknown.
 */
package com.peltafen.common.downupload

/** DownLoadManager 的回调（在下载线程回调） */
interface OnDownloadListener {
    fun onDownloadSuccess()
    fun onDownloading(current: Long, total: Long, isDownloading: Boolean)
    fun onDownloadFailed()
}
