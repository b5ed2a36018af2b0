/*
 * Fetches a supplier purchase-order PDF URL from the server for a supplier, time range and export
 * type, downloads the file into the app's external Downloads folder and renders it in a PDFView.
 * Control runs initView → getPDFUrlData → downLoadPdf → refreshPDF, setting pdfUrl and saveFile,
 * which the share button reads later. The downloaded file's size decides whether sharing sends a
 * web link, sends the file itself through the WeChat SDK, or hands off to TransparentPdfActivity.
 * After any share launch, the viewer returns to the first page when the screen resumes.
 */
package com.peltafen.main.more.manager.supplier

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.downupload.DownLoadManager
import com.peltafen.common.downupload.OnDownloadListener
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.client.detail.TransparentPdfActivity
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.FileUtils
import com.peltafen.utils.utils.ThreadUtils
import com.peltafen.utils.utils.ToastUtils
import com.mpm.pdfviewer.PDFView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.uber.autodispose.AutoDispose
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.PathToByteUtil
import com.syvolio.core.utils.WxShareUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class SupplerBillExportActivity: BaseActivity() {
    /**
     * Export mode from the intent: TYPE_ORDER (1, by order batch, the default) or TYPE_DETAIL (2,
     * by line item); it drives the title, the request and the share name.
     */
    private var type = 1
    private var supplierId: String? = null
    private var createTimeStart: String? = null
    private var createTimeEnd: String? = null
    /**
     * Server URL of the PDF, kept for the web-link share.
     */
    private var pdfUrl: String? = null
    private var mDownLoadManager: DownLoadManager?=null
    /**
     * Local copy of the PDF, set before the download starts; its size chooses the share path.
     */
    private var saveFile: File? = null
    /**
     * Set after a share is launched so that onResume returns the viewer to page 0 once.
     */
    var needScroll: Boolean = false
    private val TYPE_ORDER = 1
    private val TYPE_DETAIL = 2
    override fun getLayoutId(): Int {
        return R.layout.activity_bill_export_pdf
    }



    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text=if (type==TYPE_ORDER)"按采购订单批次导出" else "按采购明细导出"
    }

    override fun initView() {
        super.initView()
        initListener()
        type = intent.getIntExtra("type", 1)
        supplierId = intent.getStringExtra("supplierId")
        createTimeStart = intent.getStringExtra("createTimeStart")
        createTimeEnd = intent.getStringExtra("createTimeEnd")
        getPDFUrlData(supplierId,createTimeEnd,createTimeStart,type)
        findViewById<TextView>(R.id.tv_print).visibility=View.GONE
    }


    private fun initListener() {

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            if (!AppUtils.isWeixinAvilible(GlobalApplication.getContext())) {
                ToastUtils.showToast(GlobalApplication.getContext(), "没安装微信");
                return@setOnClickListener
            }
            // Share path by size: above 10 MB (10 * 1024 * 1024 bytes) only a link to pdfUrl is
            // sent; under 450 KB the file itself is sent; anything between, e.g. a 2 MB file, or a
            // null saveFile, goes to TransparentPdfActivity.
            if (saveFile != null && saveFile!!.length() > 10 * 1024 * 1024) {
                shareH5()
                needScroll = true;
                return@setOnClickListener
            }
            if (saveFile != null && saveFile!!.length() < 450*1024) {
                shareFile()
                needScroll = true;
                return@setOnClickListener
            }
            startActivity(Intent().putExtra("saveFile", saveFile).setClass(this, TransparentPdfActivity::class.java))
            needScroll = true;
        }
    }

    override fun onResume() {
        super.onResume()
        // Ordinary resumes keep the reader's position; only a resume after a share scrolls.
        if (!needScroll) return
        findViewById<PDFView>(R.id.pdf_view).jumpTo(0)
        needScroll = false
    }

    private fun shareH5() {
        // Shares pdfUrl as a web page with the generated title, an empty description and the
        // launcher icon as thumbnail.
        WxShareUtils.shareWeb(mContext, Constants.APP_WX_ID, pdfUrl, getShareTitle(), "", BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_mps_factory_launcher))

    }


    private fun shareFile() {
        val fileObject = WXFileObject()
        // The message carries both the file bytes and a content URI from getFileUri, which is null
        // if the file is missing.
        fileObject.fileData = PathToByteUtil.inputStreamToByte(saveFile?.path)
        fileObject.filePath = getFileUri(mContext, saveFile)
        val msg = WXMediaMessage(fileObject)

        val drawable = resources.getDrawable(R.mipmap.ic_mps_factory_launcher)
        val thumbData1 = PathToByteUtil.drawableToByte(drawable)
        msg.thumbData = thumbData1

        msg.title = getShareTitle()

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession

        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(
            GlobalApplication.getContext(),
            Constants.APP_WX_ID, false
        )
        // Direct file sharing needs Android N+ and a new enough WeChat; otherwise fall back to a web link
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && wxapi.wxAppSupportAPI >= 0x27000D00

        ) {
            wxapi.sendReq(req)
        } else {
            shareH5()
        }
    }

    /**
     * Returns a content URI string from the app's FileProvider authority, or null when the file is
     * null or absent; read permission on that URI is granted to the com.tencent.mm package so the
     * receiving app can open it.
     */
    fun getFileUri(context: Context, file: File?): String? {
        if (file == null || !file.exists()) {
            return null
        }
        val uri =
            FileProvider.getUriForFile(context, "com.syvolio.factory.provider", file)
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }

    /**
     * Builds the share name: a base name with a by-detail or by-batch suffix, then (start至end)
     * when both bounds are non-blank, else today's date as yyyy-MM-dd, always ending in .pdf.
     */
    private fun getShareTitle():String{
        val bfShareTitle= StringBuilder()
        bfShareTitle.append("采购订单")
        if (type==TYPE_DETAIL){
            bfShareTitle.append("(按明细)")
        }else{
            bfShareTitle.append("(按批次)")
        }
        if (createTimeEnd.isNullOrBlank()||createTimeStart.isNullOrBlank()){
            bfShareTitle.append("(${SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(Date())})")
            bfShareTitle.append(".pdf")
        }else{
            bfShareTitle.append("(${createTimeStart}至$createTimeEnd)")
            bfShareTitle.append(".pdf")
        }
        return bfShareTitle.toString()
    }


    /**
     * Posts the supplier id, both time bounds and the type as a map; the response is the PDF URL,
     * stored and passed to downLoadPdf. The subscription is bound to scopeProvider through
     * AutoDispose, and both outcomes hide the loading dialog.
     */
    private fun getPDFUrlData(supplierId: String?, createTimeEnd: String?, createTimeStart: String?, type: Int) {
        showLoadingDialog()
        val map = HashMap<String, Any?>()
        map["supplierId"] = supplierId
        map["createTimeEnd"] = createTimeEnd
        map["createTimeStart"] = createTimeStart
        map["type"] = type
        MyRetrofit.create.getPdfWithSupplier(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe({
            hideLoadingDialog()
            pdfUrl = it
            downLoadPdf(it)

        },{
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }

    private fun downLoadPdf(it: String) {
        val s = GlobalApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path
        // The name comes from the URL, so exporting the same URL again writes to the same path.
        saveFile = File(s,FileUtils.getNameFromUrl(it))
        if(mDownLoadManager==null){
            mDownLoadManager= DownLoadManager()
        }
        mDownLoadManager?.download(it,saveFile?.path,object :OnDownloadListener{
            override fun onDownloadFailed() {
                // Each callback does its UI work through runOnUiThread, whichever thread the
                // manager reports on.
                ThreadUtils.runOnUiThread{
                    ToastUtils.showToast("下载失败，请退出当前界面重试")
                    hideLoadingDialog()
                }
            }

            override fun onDownloadSuccess() {
                ThreadUtils.runOnUiThread{
                    hideLoadingDialog()
                    try {
                        refreshPDF(saveFile)
                    }catch (e:Exception){

                    }
                }

            }

            override fun onDownloading(bytesRead: Long, contentLength: Long, done: Boolean) {
                ThreadUtils.runOnUiThread{
            // Progress only keeps the loading dialog up; the byte counts are unused.
            showLoadingDialog()
                }
            }

        })
    }

    private fun refreshPDF(saveFile: File?) {
        // Renders only if the file exists; the dialog shown here is hidden by the load callback
        // once the PDF is parsed.
        saveFile?.takeIf { it.exists() }?.run {
            showLoadingDialog()
            findViewById<PDFView>(R.id.pdf_view).fromFile(this).autoSpacing(true)
                .onLoad {
                    hideLoadingDialog()
                }.load()
        }
    }
}
