/*
 * Lists up to 100 export tasks for the current provider and lets the user download, open or delete
 * them. Downloads run in TaskDownloadService, started by class name with this activity's per-user
 * map key. The local path of each downloaded file is then read back from a HashMapBox stored in
 * KVUtils under that same key. The adapter asks through onCheckHasDownLoad whether a task's file
 * is on disk. An EventExportDownloadSuccess event only redraws the list, so those checks run
 * again. A successful delete reloads the list.
 */
package com.peltafen.main.task_center

import android.content.Intent
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.utils.KVUtils
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.HashMapBox
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.EventExportDownloadSuccess
import com.syvolio.core.utils.MUserManager
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 任务中心：导出任务列表，下载、查看、删除
 */
class TaskCenterActivity : BaseActivity() {

    private val adapter = TaskCenterAdapter()
    /**
     * Prefixed with MUserManager.getOnlyKey(), so each user has a separate id-to-path map. It is
     * lazy, so it is built on first use.
     */
    private val downloadPathMapKey by lazy { "${MUserManager.getOnlyKey()}_TaskCenterAdapterMapKey" }

    override fun getLayoutId(): Int = R.layout.activity_task_center

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "任务中心"
        findViewById<TextView>(R.id.tv_right).text = "清空"
        // Clear sends every listed task id. Tasks with a null id are skipped, and when no ids
        // remain no request is made.
        findViewById<TextView>(R.id.tv_right).setOnClickListener { delete(adapter.data.mapNotNull { it.id }) }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // True only when a path is recorded for the task and that file still exists. If the file
        // is deleted outside the app, the task shows as not downloaded again.
        adapter.onCheckHasDownLoad = { bean -> downloadPath(bean)?.let { File(it).exists() } == true }
        // The service gets the map key so it can record the finished file's path under the same
        // key that downloadPath reads.
        adapter.onDownloadListener = { bean ->
            startService(Intent().setClassName(mContext, "com.peltafen.main.task_center.TaskDownloadService")
                .putExtra("downloadPathMapKey", downloadPathMapKey)
                .putExtra("id", bean.id)
                .putExtra("downloadUrl", bean.exportUrl))
        }
        adapter.onLookListener = { bean -> downloadPath(bean)?.let { look(File(it)) } }
        adapter.onDeleteListener = { id -> delete(listOf(id)) }
        requestData()
    }

    /**
     * Reads the whole map from storage on every call. Returns null when nothing is stored or the
     * task id has no entry.
     */
    private fun downloadPath(bean: com.peltafen.main.data.TaskCenterBean): String? =
        KVUtils.get().getParcelable(downloadPathMapKey, HashMapBox::class.java)?.map?.get(bean.id)

    private fun look(file: File) {
        // The authority must match a FileProvider declared as packageName.provider, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(mContext, "$packageName.provider", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "打开文件"))
    }

    private fun requestData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = 100
        map["providerId"] = MUserManager.getProviderId()
        MyRetrofit.create.getFileExportList(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ adapter.setNewData(it.list) }, { ToastUtils.showToast(it.message) })
    }

    private fun delete(ids: List<String>) {
        if (ids.isEmpty()) return
        MyRetrofit.create.cleanAllTask(hashMapOf("ids" to ids)).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ requestData() }, { ToastUtils.showToast(it.message) })
    }

    /**
     * Delivered on the main thread, so the adapter can be notified directly; nothing is
     * re-requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadSuccess(event: EventExportDownloadSuccess) {
        adapter.notifyDataSetChanged()
    }
}
