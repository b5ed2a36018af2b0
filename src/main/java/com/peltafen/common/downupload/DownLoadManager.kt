/*
 * Downloads one URL to a file with a shared OkHttp client. download checks the URL and the path,
 * then enqueues the call. The response body is streamed to the file in 8 KB chunks, with progress
 * reported after each chunk, and the download ends with onDownloadSuccess or onDownloadFailed.
 * Only the latest call is held, so cancelDownLoad cancels the most recent download started through
 * this instance.
 */
package com.peltafen.common.downupload

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** 文件下载（OkHttp）：把 url 存到 savePath，进度与结果回调 [OnDownloadListener]；cancelDownLoad() 取消 */
class DownLoadManager {
    /**
     * Holds only the call from the latest download.
     */
    private var call: Call? = null

    fun download(url: String?, savePath: String?, listener: OnDownloadListener) {
        // A null URL throws at url!! and a malformed one throws in url(); both are caught and
        // reported as a failure without sending a request.
        val request = try {
            Request.Builder().url(url!!).build()
        } catch (e: Exception) { // 空或不合法的地址
            listener.onDownloadFailed()
            return
        }
        // A null or empty path fails before any network work.
        if (savePath.isNullOrEmpty()) return listener.onDownloadFailed()
        val file = File(savePath)
        call = client.newCall(request).apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = listener.onDownloadFailed()

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // use closes the response on every path, including the error thrown below.
                        response.use {
                            val body = it.body()
                            // A non-2xx reply, such as 404, becomes an IOException so it takes the
                            // same failure path.
                            if (!it.isSuccessful || body == null) throw IOException("HTTP ${it.code()}")
                            // OkHttp gives -1 when the length is unknown, and listeners then
                            // receive a total of -1 with each progress call.
                            val total = body.contentLength()
                            // Creates missing parent folders; the output stream then replaces any
                            // existing file.
                            file.parentFile?.mkdirs()
                            body.byteStream().use { input ->
                                file.outputStream().use { out ->
                                    val buffer = ByteArray(8192)
                                    var current = 0L
                                    while (true) {
                                        val n = input.read(buffer)
                                        if (n == -1) break
                                        out.write(buffer, 0, n)
                                        current += n
                                        // Called on OkHttp's background thread after each chunk,
                                        // with current running up through 8192, 16384 and so on.
                                        listener.onDownloading(current, total, true)
                                    }
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // Removes the partly written file, so a failed download leaves no
                        // truncated file behind.
                        file.delete()
                        listener.onDownloadFailed()
                        return
                    }
                    // Reported only after the streams and the response have been closed.
                    listener.onDownloadSuccess()
                }
            })
        }
    }

    fun cancelDownLoad() {
        call?.cancel()
    }

    companion object {
        /**
         * One client for every instance, built on the first download.
         */
        private val client by lazy { OkHttpClient() }
    }
}
