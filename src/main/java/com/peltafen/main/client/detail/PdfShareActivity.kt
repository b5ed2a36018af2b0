/*
 * Shows a downloaded PDF and shares it to WeChat. initView reads the title and URL from the
 * intent, and downLoadPdf saves the file as "<shareTitle>.pdf" under AndroidFileShare's root
 * directory. On success, refreshPDF renders the file into the PDFView. The share button picks a
 * route by the current size of saveFile: a web link through shareH5, the file bytes through
 * shareFile, or a hand-off to TransparentPdfActivity. Each route sets needScroll, so onResume
 * moves the viewer back to the first page.
 */
package com.peltafen.main.client.detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.DownLoadManager
import com.peltafen.common.downupload.OnDownloadListener
import com.peltafen.common.permission.Permission
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.mpm.pdfviewer.PDFView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.PathToByteUtil
import com.syvolio.core.utils.WxShareUtils

import java.io.File
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/client/PdfShareActivity")
class PdfShareActivity : BaseActivity() {
    private var mDownLoadManager: DownLoadManager? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_export_pdf
    }

    /**
     * Both titles are overwritten from the "shareTitle" extra in initView, so without that extra
     * they become null and getShareTitle yields "null.pdf".
     */
    private var title: String? = "账单"
    private var shareTitle: String? = "账单"
    private var pdfUrl: String? = null
    var saveFile: File? = null
    override fun initView() {
        super.initView()
        initListener()
        shareTitle = intent.getStringExtra("shareTitle")
        title = intent.getStringExtra("shareTitle")
        pdfUrl = intent.getStringExtra("pdfUrl")
        if (pdfUrl.isNullOrEmpty()) {
            ToastUtils.showToast("pdf下载地址错误")
            finish()
            return
        }
        // The check above has ended the activity on a null or empty URL, so the assertion cannot
        // throw here.
        downLoadPdf(pdfUrl!!)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_print).visibility = View.GONE
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_right).run {
            setOnClickListener {
                //判断微信是否安装
                if (!AppUtils.isWeixinAvilible(
                        GlobalApplication.getContext()
                    )
                ) {
                    ToastUtils.showToast(
                        GlobalApplication.getContext(),
                        "没安装微信"
                    )
                    return@setOnClickListener
                }
                //如果不能转文件就分享链接
                if ((saveFile?.length() ?: 0L) > 10 * 1024 * 1024L) {
                    shareH5()
                    needScroll = true
                } else if (saveFile != null && saveFile!!.length() < 450 * 1024L) {
                    shareFile()
                    needScroll = true
                } else {
                    startActivity(
                        Intent()
                            .putExtra("saveFile", saveFile)
                            .setClass(this@PdfShareActivity, TransparentPdfActivity::class.java)
                    )
                    needScroll = true
                }
            }
        }
    }

    /**
     * Set by every share route so that returning from WeChat or the transparent screen scrolls the
     * viewer to page 0 once, then it is cleared.
     */
    var needScroll: Boolean = false
    override fun onResume() {
        super.onResume()
        //返回的时候刷新pdf显示
        if (!needScroll) return
        findViewById<PDFView>(R.id.pdf_view).jumpTo(0)
        needScroll = false
    }

    private fun shareH5() {
        WxShareUtils.shareWeb(
            mContext, Constants.APP_WX_ID, pdfUrl, getShareTitle(), "",
            BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_mps_factory_launcher)
        )
    }

    private fun shareFile() {
        // 初始化一个WXFileObject对象，封装路径
        var fileObj = WXFileObject()
        // The message carries the raw bytes and also a FileProvider URI string, which is null when
        // the file does not exist.
        fileObj.fileData = PathToByteUtil.inputStreamToByte(saveFile?.path)
        fileObj.filePath = getFileUri(mContext, saveFile)

        val msg = WXMediaMessage(fileObj)
        val drawable = resources.getDrawable(R.mipmap.ic_mps_factory_launcher)
        msg.thumbData = PathToByteUtil.drawableToByte(drawable)
        msg.title = getShareTitle()

        val req = SendMessageToWX.Req()
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(GlobalApplication.getContext(), Constants.APP_WX_ID, false);
        // The file is sent only on API 24 or later and when the installed WeChat reports a support
        // level at least this constant; otherwise the link is shared instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wxapi.getWXAppSupportAPI() >= 0x27000D00) {
            wxapi.sendReq(req)
        } else { //判断微信版本，如果太低，走h5
            shareH5()
        }
    }

    /**
     * The authority must match a FileProvider declared for this app. Read access to the URI is
     * granted to the com.tencent.mm package before the string is returned.
     */
    fun getFileUri(context: Context, file: File?): String? {
        if (file != null && file.exists()) {
            val uri = FileProvider.getUriForFile(
                context,
                "com.syvolio.factory.provider",
                file
            )
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return uri.toString()
        }
        return null
    }

    //分享的文件命名
    private fun getShareTitle(): String {
        return "$shareTitle.pdf"
    }

    @Permission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        rejects = [
            "app需请求读写权限保存pdf文件",
            "app需请求读写权限保存pdf文件",
            "app需请求读写权限保存pdf文件"
        ]
    )
    private fun downLoadPdf(url: String) {
        // The target file is assigned before the download starts, so the share button already sees
        // this path while bytes are still arriving.
        saveFile = File(AndroidFileShare.setRootDir(), getShareTitle())
        // The manager is created once and reused for later calls.
        if (mDownLoadManager == null) {
            mDownLoadManager = DownLoadManager()
        }
        mDownLoadManager?.download(
            url,
            saveFile?.path,
            object : OnDownloadListener {
                override fun onDownloadSuccess() {
                    ThreadUtils.runOnUiThread {
                        hideLoadingDialog()
                        try {
                            // Rendering errors are discarded; the loading dialog has already been
                            // hidden.
                            refreshPDF(saveFile)
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onDownloading(progress: Long, size: Long, loading: Boolean) {
                    // Every progress callback shows the loading dialog again, and it stays until
                    // success, failure or the PDF load callback hides it.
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
            }
        )
    }

    fun refreshPDF(saveFile: File?) {
        // A missing file returns without touching the dialog; otherwise the dialog stays up until
        // the viewer's onLoad fires.
        if (saveFile == null || !saveFile.exists()) return
        showLoadingDialog()
        findViewById<PDFView>(R.id.pdf_view)
            .fromFile(saveFile)
            .autoSpacing(true)
            .onLoad {
                hideLoadingDialog()
            }
            .load()
    }
}
