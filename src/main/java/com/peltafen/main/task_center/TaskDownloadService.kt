/*
 * Downloads exported files in a started service and remembers where each finished file was saved.
 * Each intent may carry an id and a downloadUrl. The file is fetched on a background thread into
 * the app's external Downloads directory. On success the path is stored under its id in
 * downloadPathMap, the map is persisted through KVUtils, and EventExportDownloadSuccess is posted.
 * The service stops itself once no download is in flight.
 */
package com.peltafen.main.task_center

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.IBinder

import com.peltafen.common.GlobalApplication
import com.peltafen.common.downupload.DownLoadManager
import com.peltafen.common.downupload.OnDownloadListener
import com.peltafen.common.utils.KVUtils
import com.peltafen.main.data.HashMapBox
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.EventExportDownloadSuccess
import com.syvolio.core.utils.MUserManager

import java.io.File
import java.util.HashMap
import java.util.HashSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TaskDownloadService : Service() {

    /**
     * Storage key of the saved map. It defaults to MUserManager.getOnlyKey() plus a fixed suffix.
     */
    var downloadPathMapKey: String? = null
    var downloadPathMap: HashMap<String, String>? = null

    private var mDownLoadManager: DownLoadManager? = null
    /**
     * Ids started and not yet finished. Repeat requests for such an id are ignored, and an empty
     * set ends the service.
     */
    private val set by lazy { HashSet<String>() }

    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun baseEventBus(base: Int) {

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 初始化下载路径集合（防重）
        if (downloadPathMapKey.isNullOrBlank() || downloadPathMap == null) {
            downloadPathMapKey = intent?.getStringExtra("downloadPathMapKey")
                ?: "${MUserManager.getOnlyKey()}_TaskCenterAdapterMapKey"
            downloadPathMap = KVUtils.get()
                .getParcelable(downloadPathMapKey, HashMapBox::class.java)?.map
                ?: hashMapOf()
        }

        // 开始下载
        val downloadId = intent?.getStringExtra("id")
        val downloadUrl = intent?.getStringExtra("downloadUrl")
        if (!downloadId.isNullOrBlank() && !downloadUrl.isNullOrBlank()) {
            download(downloadId, downloadUrl)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun download(id: String, url: String) {
        if (set.contains(id)) {
            return
        }
        ThreadUtils.runOnUiThread {
            ToastUtils.showToast("开始下载")
        }
        // The id is claimed before the background work begins, so an intent for the same id
        // arriving meanwhile returns early.
        set.add(id)
        ThreadUtils.runOnBackThread {
            val file = File(getShareTitle(url))
            if (mDownLoadManager == null) {
                mDownLoadManager = DownLoadManager()
            }
            mDownLoadManager?.download(url, file.path, object : OnDownloadListener {
                override fun onDownloadSuccess() {
                    downloadPathMap?.set(id, file.path)
                    val hashMapBox = HashMapBox(downloadPathMap)
                    KVUtils.get().putParcelable(downloadPathMapKey, hashMapBox)

                    // 下载完成，通知进一步地操作
                    EventBus.getDefault().post(EventExportDownloadSuccess())
                    downloadOver(id)
                }

                override fun onDownloading(progress: Long, total: Long, done: Boolean) {

                }

                override fun onDownloadFailed() {
                    ThreadUtils.runOnUiThread {
                        ToastUtils.showToast("下载失败，请重试")
                    }
                    downloadOver(id)
                }
            })
        }
    }

    /**
     * Runs after both success and failure. stopSelf waits until no ids remain, so parallel
     * downloads keep the service alive.
     */
    fun downloadOver(id: String) {
        set.remove(id)
        if (set.isEmpty()) {
            stopSelf() // 下载的地方都做完后，退出服务
        }
    }

    /**
     * 生成不重复的下载保存路径
     */
    private fun getShareTitle(imgUrl: String): String {
        val downloadPath = GlobalApplication.getContext()
            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path
        // For a URL ending in /exports/bill.xlsx, the name is /bill.xlsx with the slash included,
        // so it joins the directory directly. Only paths recorded in the map count as taken. A
        // taken path gets cumulative suffixes, first bill.xlsx_1 and then bill.xlsx_1_2.
        val fileName = imgUrl.substring(imgUrl.lastIndexOf("/"))
        var pathName = downloadPath + fileName

        // 存在相同名字就重新创建
        var i = 1
        while (downloadPathMap?.containsValue(pathName) == true) {
            pathName += "_$i"
            i++
        }
        return pathName
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

}
