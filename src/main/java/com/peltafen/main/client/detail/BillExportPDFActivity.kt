/*
 * Shows a sales-flow PDF export for a set of search filters and shares it through WeChat. initView
 * reads the filters from the launching Intent. With no pdfUrl extra, getPDFUrlData asks the server
 * for one and then downloads it. Otherwise an existing downloadPath file is reused, or the URL is
 * downloaded. Downloads go to the app's external Downloads folder under the name getShareTitle
 * builds, and refreshPDF renders the file into the PDFView. The share button picks link, file or
 * TransparentPdfActivity sharing by file size, and needScroll makes onResume return the viewer to
 * the first page afterwards.
 */
package com.peltafen.main.client.detail

import android.content.Context
import android.content.Intent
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
import com.mpm.pdfviewer.PDFView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.PathToByteUtil
import com.syvolio.core.utils.WxShareUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class BillExportPDFActivity : BaseActivity() {

    /**
     * These values go to the server as the "type" field and pick the label getShareTitle puts in
     * the file name.
     */
    private val TYPE_ORDER = 1 //按批次
    private val TYPE_DETAIL = 2 //按明细
    private val TYPE_DETAIL_SUMMARY = 3 //按明细汇总
    /**
     * getShareTitle uses the by-batch label both for TYPE_ORDER and for any value outside the
     * three constants.
     */
    private var type = TYPE_ORDER //1.按批次(默认)  2.按明细  3.按明细汇总
    private var isRemark: Boolean? = false //是否有备注
    private var storeIds: String? = ""
    private var createTimeStart: String? = ""
    private var createTimeEnd: String? = ""
    private var customerId: String? = ""
    private var customerName: String? = ""
    private var bankStoreIds: List<String>? = null
    private var settleStatuses: String? = "" //搜索结算状态
    /**
     * Null means no write-off filter; initView maps the Intent's -1 default to null so no number
     * is sent.
     */
    private var hasHxRecord: Int? = null //搜索核销状态
    /**
     * Comes either from the Intent or from the server response; shareH5 shares this URL rather
     * than the file.
     */
    private var pdfUrl: String? = null
    /**
     * The local copy of the PDF that the viewer and both share paths read; downLoadPdf names it
     * with getShareTitle.
     */
    private var saveFile: File? = null

    override fun getLayoutId(): Int = R.layout.activity_bill_export_pdf

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = ""
    }

    override fun initView() {
        super.initView()
        initListener()
        type = intent.getIntExtra("type", TYPE_ORDER)
        isRemark = intent.getBooleanExtra("isRemark", false)
        storeIds = intent.getStringExtra("storeIds")
        createTimeStart = intent.getStringExtra("createTimeStart")
        createTimeEnd = intent.getStringExtra("createTimeEnd")
        customerId = intent.getStringExtra("customerId")
        customerName = intent.getStringExtra("customerName")
        bankStoreIds = intent.getStringArrayListExtra("bankStoreIds")
        settleStatuses = intent.getStringExtra("settleStatuses")
        // -1 is only the marker for an absent extra, so it is turned into null.
        val integer = intent.getIntExtra("hasHxRecord", -1)
        hasHxRecord = if (integer == -1) null else integer
        pdfUrl = intent.getStringExtra("pdfUrl")
        if (pdfUrl.isNullOrBlank()) {
            getPDFUrlData(customerId, createTimeEnd, createTimeStart, isRemark, type)
        } else {
            val downloadPath = intent.getStringExtra("downloadPath")
            // A saved path is used only if the file still exists on disk; otherwise the URL is
            // downloaded again.
            if (!downloadPath.isNullOrBlank() && File(downloadPath).exists()) {
                saveFile = File(downloadPath)
                refreshPDF(saveFile)
            } else {
                downLoadPdf(pdfUrl ?: "")
            }
        }
        //默认不展示打印按钮
        findViewById<TextView>(R.id.tv_print).visibility = View.GONE
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            val file = saveFile
            // Sizes are in bytes: above 10 MB (10,485,760) shares a link, below 450 KB (460,800)
            // shares the file. Anything from 450 KB to 10 MB, such as a 2 MB file of 2,097,152
            // bytes, opens TransparentPdfActivity, and so does a null saveFile.
            if (file != null && (file.length() > 10 * 1024 * 1024 || file.length() < 450 * 1024)) {
                if (file.length() > 10 * 1024 * 1024) {
                    shareH5()
                } else if (file.length() < 450 * 1024) {
                    shareFile()
                }
                // Each branch sets the flag so the viewer jumps back to page one when this
                // activity resumes after sharing.
                needScroll = true
            } else {
                startActivity(Intent().putExtra("saveFile", saveFile)
                    .setClass(this, TransparentPdfActivity::class.java))
                needScroll = true
            }
        }
    }

    /**
     * Set by the share button and cleared in onResume, so the reset to page one happens once per
     * share.
     */
    var needScroll = false
    override fun onResume() {
        super.onResume()
        if (needScroll) {
            findViewById<PDFView>(R.id.pdf_view).jumpTo(0)
            needScroll = false
        }
    }

    private fun shareH5() {
        val fileName = saveFile?.name
        WxShareUtil.shareWxWeb(
            mContext,
            pdfUrl,
            fileName ?: getShareTitle(),
            "",
            R.mipmap.ic_mps_launcher
        ) //调起分享并生成二维码
    }

    /**
     * Sends the PDF to a WeChat chat as a file message, with the whole file in memory plus a
     * content URI for it. From the share button it is only reached for files under 450 KB.
     */
    private fun shareFile() {
        //创建文件对象
        val fileObj = WXFileObject()
        //文件数据内容
        fileObj.fileData = PathToByteUtil.inputStreamToByte(saveFile?.path)
        //文件路径
        fileObj.filePath = getFileUri(mContext, saveFile)

        //创建微信消息载体
        val msg = WXMediaMessage(fileObj)

        //消息载体的内容缩略图(Bitmap)
        @Suppress("DEPRECATION")
        msg.thumbData = PathToByteUtil.drawableToByte(resources.getDrawable(R.mipmap.ic_mps_launcher))
        //消息标题
        msg.title = saveFile?.name ?: getShareTitle()

        //创建请求对象
        val req = SendMessageToWX.Req()
        //唯一标识，分享请求在整个分享流程中的唯一标识
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        //指定发送初始界面（分享到好友界面 WXSceneSession/收藏 WXSceneFavorite/朋友圈 WXSceneTimeline）
        req.scene = SendMessageToWX.Req.WXSceneSession

        val api = WXAPIFactory.createWXAPI(GlobalApplication.getContext(), Constants.APP_WX_ID, false)
        // The "please install WeChat" toast ends the share here with no fallback.
        if (!api.isWXAppInstalled) {
            Toast.makeText(GlobalApplication.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        //7.0以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && api.wxAppSupportAPI >= 0x27000D00) {
            api.sendReq(req)
        } else {
            //兼容不支持分享文件的微信客户端(以链接方式分享)
            shareH5()
        }
    }

    /**
     * Returns null for a null or missing file. The authority string must match a FileProvider
     * declared in the manifest, and read permission is granted to the WeChat package so it can
     * open the content URI.
     */
    fun getFileUri(context: Context, file: File?): String? {
        if (file == null || !file.exists()) return null
        val uri = FileProvider.getUriForFile(context, "com.syvolio.factory.provider", file)
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }

    /**
     * Builds the share title and the download file name. For example, type 2, customer A and dates
     * S and E give 销售流水(按明细)(A)(S至E).pdf. A null customerName appears as the text null.
     */
    private fun getShareTitle(): String {
        val builder = StringBuilder()
        builder.append("销售流水")
        when (type) {
            TYPE_ORDER -> builder.append("(按批次)")
            TYPE_DETAIL -> builder.append("(按明细)")
            TYPE_DETAIL_SUMMARY -> builder.append("(按明细汇总)")
            else -> builder.append("(按批次)")
        }
        builder.append("(${customerName})")
        // The range is shown only when both ends are present; otherwise today's date in yyyy-MM-dd
        // form is used.
        if (createTimeEnd.isNullOrBlank() || createTimeStart.isNullOrBlank()) {
            builder.append("(${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())})")
        } else {
            builder.append("($createTimeStart" + "至" + "$createTimeEnd)")
        }
        builder.append(".pdf")
        return builder.toString()
    }

    /**
     * The parameters hide the fields of the same names. The other filters (storeIds, bankStoreIds,
     * settleStatuses, hasHxRecord) are read straight from the fields. A successful response is the
     * PDF URL, which is stored and downloaded, and an error shows its message as a toast.
     */
    private fun getPDFUrlData(
        customerId: String?,
        createTimeEnd: String?,
        createTimeStart: String?,
        isRemarks: Boolean?,
        type: Int,
    ) {
        showLoadingDialog()
        val lastMap = HashMap<String?, Any?>()
        lastMap["customerId"] = customerId
        lastMap["createTimeEnd"] = createTimeEnd
        lastMap["createTimeStart"] = createTimeStart
        lastMap["storeIds"] = storeIds
        lastMap["isRemarks"] = isRemarks
        lastMap["type"] = type
        lastMap["bankStoreIds"] = bankStoreIds
        lastMap["settleStatuses"] = settleStatuses
        lastMap["hasHxRecord"] = hasHxRecord
        rxManager.subscribe(MyRetrofit.create.getPdfWithOrder(lastMap).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe({
                hideLoadingDialog()
                pdfUrl = it
                downLoadPdf(it) //下载到本地
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }))
    }

    /**
     * Created on first download and reused for later ones.
     */
    private var mDownLoadManager: DownLoadManager? = null
    private fun downLoadPdf(url: String) {
        //缓存到沙盒目录下
        val filePath: String? =
            GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?.getPath()
        saveFile = File(filePath, getShareTitle())
        // 创建一个下载管理器的实例
        if (mDownLoadManager == null) {
            mDownLoadManager = DownLoadManager()
        }
        // 执行下载操作
        mDownLoadManager?.download(
            url, saveFile?.getPath(),
            object : OnDownloadListener {
                override fun onDownloadSuccess() {
                    //刷新UI
                    ThreadUtils.runOnUiThread(Runnable {
                        hideLoadingDialog()
                        // Any exception from loading the PDF is dropped after the dialog is
                        // hidden, leaving the viewer as it was.
                        try {
                            refreshPDF(saveFile)
                        } catch (ignored: Exception) {
                        }
                    })
                }

                override fun onDownloading(bytesRead: Long, contentLength: Long, done: Boolean) {
                    ThreadUtils.runOnUiThread(Runnable {
                        // The loading dialog is shown again on every progress callback while bytes
                        // arrive.
                        showLoadingDialog()
                    })
                }

                override fun onDownloadFailed() {
                    ThreadUtils.runOnUiThread(Runnable {
                        ToastUtils.showToast("下载失败，请退出当前界面重试")
                        hideLoadingDialog()
                    })
                }
            })
    }

    /**
     * Does nothing when the file is absent. Otherwise the loading dialog stays up until the
     * PDFView's onLoad callback hides it.
     */
    private fun refreshPDF(saveFile: File?) {
        if (saveFile?.exists() == true) {
            showLoadingDialog()
            val pdfView: PDFView = findViewById(R.id.pdf_view)
            pdfView.fromFile(saveFile).autoSpacing(true).onLoad { hideLoadingDialog() }.load()
        }
    }

    /**
     * Copies the file one byte at a time into memory until read returns -1. It returns null if
     * opening or reading throws.
     */
    fun inputStreamToByte(path: String?): ByteArray? {
        var fin: FileInputStream
        try {
            fin = FileInputStream(path)
            val baos = ByteArrayOutputStream()
            var result = 0
            while (fin.read().also { i -> result = i } != -1) {
                baos.write(result)
            }
            val by = baos.toByteArray()
            baos.close()
            return by
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
