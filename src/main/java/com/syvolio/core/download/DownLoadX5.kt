/*
 * Saves one file into the app's external downloads folder, or its internal files folder when that
 * is missing. Progress and the result go to callbacks that downloadApk stores, so reload repeats
 * the same download.
 */
package com.syvolio.core.download

import android.os.Environment
import com.peltafen.common.GlobalApplication
import com.peltafen.common.downupload.DownLoadManager
import com.peltafen.common.downupload.OnDownloadListener
import com.peltafen.utils.utils.FileUtils
import com.syvolio.core.MpsUrlConstants
import java.io.File

/**
 * 下载 X5 内核文件（地址 [MpsUrlConstants.X5_CORE_URL]）：进度以百分比回调，结束时回调 (是否成功, 文件路径)；
 * 回调在下载线程。reload() 以同样的回调重新下载。
 */
class DownLoadX5 {
    private val manager = DownLoadManager()
    private var onProgress: ((Int) -> Unit)? = null
    private var onResult: ((Boolean, String?) -> Unit)? = null

    fun downloadApk(progress: (Int) -> Unit, result: (Boolean, String?) -> Unit) {
        onProgress = progress
        onResult = result
        reload()
    }

    fun reload() {
        val url = MpsUrlConstants.X5_CORE_URL
        // An empty URL ends at once with a failed result, and nothing is downloaded.
        if (url.isEmpty()) return onResult?.invoke(false, null) ?: Unit
        val dir = GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: GlobalApplication.getContext().filesDir
        val file = File(dir, FileUtils.getNameFromUrl(url))
        // Each percent is compared with the last one sent, so each value is reported once.
        // Starting at -1 lets the first value, even 0, go through.
        var lastPercent = -1
        manager.download(url, file.path, object : OnDownloadListener {
            override fun onDownloadSuccess() {
                onResult?.invoke(true, file.path)
            }

            override fun onDownloading(current: Long, total: Long, isDownloading: Boolean) {
                // A total of zero or less is unknown, so nothing is reported and division by zero
                // is avoided.
                if (total <= 0) return
                // The multiply happens before the divide, in Long arithmetic: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                val percent = (current * 100 / total).toInt()
                if (percent != lastPercent) {
                    lastPercent = percent
                    onProgress?.invoke(percent)
                }
            }

            override fun onDownloadFailed() {
                onResult?.invoke(false, null)
            }
        })
    }
}
