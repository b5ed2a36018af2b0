/*
 * Shows a customer bill export: filter criteria come from the launching intent, and the export
 * record is either passed in ready-made as an OrderExportBean or requested from the server. The
 * record's file is downloaded into the app's external downloads folder, and its preview page is
 * embedded as an H5 fragment. The title-bar right button then shares the file through WeChat,
 * choosing by file size between a web-link share, a direct file share, or handing the file to
 * TransparentPdfActivity. saveFile and orderExportBean are the shared state: initView or the
 * request callback fills them and the share methods read them. getShareTitle builds the name used
 * both for the saved file and as the fallback share title.
 */
package com.peltafen.main.client.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.DownLoadManager
import com.peltafen.common.downupload.OnDownloadListener
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.OrderExportBean
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.PathToByteUtil
import com.syvolio.core.utils.WxShareUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 客户账单导出
 */
class BillExportActivity:BaseActivity(){
    private var customerId: String? = null
    private var createTimeEnd: String? = null
    private var storeIds: String? = null
    private var storeId: ArrayList<String>? = null
    private var createTimeStart: String? = null
    private var customerName: String? = null
    var h5Fragment: H5Fragment?=null
    /**
     * Export layout, one of TYPE_ORDER, TYPE_DETAIL or TYPE_DETAIL_SUMMARY; it is sent to the
     * server and also picks the wording of the file title.
     */
    private var type: Int=1
    private var settleStatuses: String? = null
    /**
     * Null means the intent carried no value; initView maps the -1 default to null so the request
     * sends null rather than -1.
     */
    private var hasHxRecord: Int? = null
    private val TYPE_ORDER=1 //按批次
    private val TYPE_DETAIL =2 //按明细
    private val TYPE_DETAIL_SUMMARY =3 //按明细汇总
    private var isRemark: Boolean? = null
    private var mDownLoadManager: DownLoadManager? = null
    private var orderExportBean: OrderExportBean? = null
    /**
     * Local copy of the export file, either the download target or an existing file named by the
     * bean; the share click reads its size to pick a route.
     */
    private var saveFile: File? = null
    override fun getLayoutId(): Int = R.layout.activity_bill_export

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = ""
    }

    override fun initView() {
        super.initView()
        initListener()
        intent.run {
            // The qualifier is needed because inside intent.run a bare type would resolve to the
            // Intent's own type property, not this field.
            this@BillExportActivity.type=getIntExtra("type",TYPE_ORDER)
            isRemark=getBooleanExtra("isRemark",false)
            storeIds=getStringExtra("storeIds")
            createTimeStart=getStringExtra("createTimeStart")
            createTimeEnd=getStringExtra("createTimeEnd")
            customerId=getStringExtra("customerId")
            customerName=getStringExtra("customerName")
            storeId=getStringArrayListExtra("bankStoreIds")
            settleStatuses=getStringExtra("settleStatuses")
            hasHxRecord= getIntExtra("hasHxRecord",-1)
            // getIntExtra returns the -1 default when the extra is absent.
            if (null != hasHxRecord && -1 == hasHxRecord) {
                hasHxRecord = null
            }
            // The run block ends with setH5View, which returns Unit, so the elvis below calls
            // getExcelUrlData only when no bean extra was passed.
            getParcelableExtra<OrderExportBean>("orderExportBean")?.run {
                orderExportBean=this
                // A blank path or a missing file triggers a fresh download; if downloadUrl is also
                // null, saveFile stays null.
                if (downloadPath.isNullOrBlank() || !File(downloadPath?:"").exists()){
                    downloadUrl?.let { downLoadPdf(it) }
                }else{
                    saveFile = File(downloadPath ?: "")
                }
                setH5View()
            }

            ?: getExcelUrlData(customerId,createTimeEnd,createTimeStart,isRemark,this@BillExportActivity.type)
        }

        findViewById<TextView>(R.id.tv_print).visibility= View.GONE
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            when{
                //控制体验点 10M 大小使用H5分享
                saveFile!=null&&saveFile!!.length() > 1024*1024*10-> {
                    shareH5()
                }
                saveFile != null && saveFile!!.length() < 450 * 1024 -> {
                    shareFile()
                }
                else -> {
                    startActivity(Intent().putExtra("saveFile",saveFile).setClass(this,TransparentPdfActivity::class.java))
                }
            }

        }
    }

    /**
     * 分享H5
     */
    private fun shareH5(){
        // Shares the server download link as a web page, titled with the file name or, without a
        // file, the built title.
        WxShareUtil.shareWxWeb(mContext,orderExportBean?.downloadUrl,saveFile?.name
            ?: getShareTitle(),"",R.mipmap.ic_mps_launcher)
    }
    /**
     * 分享文件
     */
    private fun shareFile() {
        val msg = WXMediaMessage()
        val fileObj = WXFileObject()
        // Both the raw bytes and a content URI are attached; getFileUri gives null when the file
        // does not exist.
        fileObj.fileData = PathToByteUtil.inputStreamToByte(saveFile?.path)
        fileObj.filePath = getFileUri(mContext, saveFile)
        msg.mediaObject = fileObj
        msg.thumbData =
            PathToByteUtil.drawableToByte(resources.getDrawable(R.mipmap.ic_mps_launcher))
        msg.title = saveFile?.name?:getShareTitle()

        val req = SendMessageToWX.Req()
        // A timestamp string identifies this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        val wxApi = WXAPIFactory.createWXAPI(
            GlobalApplication.getContext(),
            Constants.APP_WX_ID, false
        )
        // Checks run in order: a missing WeChat shows a toast, Android 7.0+ with a new enough SDK
        // sends the file, and anything else falls back to the web-link share.
        when {
            !wxApi.isWXAppInstalled -> {
                Toast.makeText(GlobalApplication.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wxApi.wxAppSupportAPI >= 0x27000D00 -> {
                wxApi.sendReq(req)
            }
            else -> {
               shareH5()
            }
        }
    }

    /**
     * Converts the file into a FileProvider content URI and grants WeChat's package read access so
     * it can open the file. It returns null for a null or missing file, and getUriForFile throws
     * if the authority is not configured as a provider.
     */
    fun getFileUri(context: Context, file: File?): String? {
        if (file == null || !file.exists()) {
            return null
        }
        val imageUri: Uri = FileProvider.getUriForFile(context, "com.syvolio.factory.provider", file)
        context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return imageUri.toString()
    }
    /**
     * 分享H5的名字拼接
     */
    private fun getShareTitle(): String {
        // Example: type 2, customerName A, start S and end E give "销售流水(按明细)(A)(S至E).xlsx"; if
        // either date is blank, today's date in yyyy-MM-dd replaces the range.
        val builder = StringBuilder()
        builder.append("销售流水")
        when (type) {
            TYPE_DETAIL -> {
                builder.append("(按明细)")
            }
            TYPE_DETAIL_SUMMARY -> {
                builder.append("(按明细汇总)")
            }
            else -> {
                builder.append("(按批次)")
            }
        }
        builder.append("($customerName)")
        if (createTimeEnd.isNullOrBlank() || createTimeStart.isNullOrBlank()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            builder.append("(" + sdf.format(Date()) + ")")
        } else {
            builder.append("($createTimeStart" + "至" + createTimeEnd + ")")
        }
        builder.append(".xlsx")

        return builder.toString()
    }

    /**
     *  获取导出地址
     */
    private fun getExcelUrlData(customerId: String?,createTimeEnd: String?,createTimeStart: String?,isRemark:Boolean? ,type: Int) {
        // The loading dialog is hidden in both the success and the error callback; AutoDispose
        // ends the subscription with the scopeProvider lifecycle.
        showLoadingDialog()
        val params = HashMap<String, Any?>()
        params["customerId"] = customerId
        params["createTimeEnd"] = createTimeEnd
        params["createTimeStart"] = createTimeStart
        params["storeIds"] = storeIds
        params["isRemarks"] = isRemark
        params["type"] = type
        params["bankStoreIds"] = storeId
        params["settleStatuses"] = settleStatuses
        params["hasHxRecord"] = hasHxRecord
        rxManager.subscribe(MyRetrofit.create.getExcelWithCustomerOrder(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // Stored before the download and preview start because setH5View and the share
                // methods read it.
                orderExportBean = it
                it.downloadUrl?.let { it1 -> downLoadPdf(it1) }
                setH5View()
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }))
    }

    fun setH5View() {
        // Does nothing without a bean or previewUrl; otherwise it replaces whatever occupies
        // fl_content_h5.
        orderExportBean?.previewUrl?.let {
            h5Fragment = JumpUtil.getH5Fragment(it)
            h5Fragment?.run {
                // commitAllowingStateLoss lets the commit proceed even when it arrives from the
                // network callback after state has been saved.
                fm.beginTransaction()
                    .replace(R.id.fl_content_h5, this).commitAllowingStateLoss()
            }
        }
    }

    /**
     * 下载导出文件
     */
    private fun downLoadPdf(url: String) {
        val downloadDir = GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // The file is named by getShareTitle, so its name matches the title used for sharing.
        saveFile = File(downloadDir?.path, getShareTitle())
        if (mDownLoadManager == null) {
            mDownLoadManager = DownLoadManager()
        }
        // Every UI call from these callbacks is posted through runOnUiThread. Each progress update
        // shows the loading dialog, and success or failure hides it.
        mDownLoadManager?.download(url, saveFile?.path, object : OnDownloadListener {
            override fun onDownloadSuccess() {
                ThreadUtils.runOnUiThread {
                    hideLoadingDialog()
                }
            }

            override fun onDownloading(bytesRead: Long, contentLength: Long, done: Boolean) {
                ThreadUtils.runOnUiThread {
                    showLoadingDialog()
                }
            }

            override fun onDownloadFailed() {
                ThreadUtils.runOnUiThread {
                    ToastUtils.showToast("下载失败，请退出当前界面重试")
                    hideLoadingDialog()
                }
            }
        })
    }

    /**
     * Reads the whole file into memory one byte at a time; any exception, including a null or
     * missing path, yields null.
     */
    fun inputStreamToByte(path: String?): ByteArray? {
        return try {
            val inputStream = FileInputStream(path)
            val bos = ByteArrayOutputStream()
            var c: Int
            while (inputStream.read().also { c = it } != -1) {
                bos.write(c)
            }
            val data = bos.toByteArray()
            bos.close()
            data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
