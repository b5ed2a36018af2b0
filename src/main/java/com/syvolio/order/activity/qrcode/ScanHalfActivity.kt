/*
 * A half-screen scanner: a camera preview driven by CaptureHelper sits above an H5Fragment loaded
 * with h5Url and the "text" JSON from the intent. Each decoded code, whether from the camera or
 * from a gallery image decoded with HMS ScanUtil, is posted on EventBus as ScanH5Data together
 * with h5Url. Camera decoding pauses after each hit and resumes 500 ms after an EventResumeCapture
 * arrives. Back presses only post BackClick, and the activity finishes on EventCompleteSelection,
 * while loading-dialog events show or hide the dialog.
 */
package com.syvolio.order.activity.qrcode

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.permission.Permission
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.BackClick
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventHideLoadingDialog
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.EventShowLoadingDialog
import com.syvolio.core.data.ScanH5Data
import com.syvolio.core.h5.H5Fragment
import com.syvolio.order.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/ScanHalfActivity")
class ScanHalfActivity : BaseActivity(), OnCaptureCallback {
    var captureHelper: CaptureHelper? = null
    private val handler = Handler()
    var type = -1
    var showAlbum = false
    /**
     * Starts as factoryDomain() + "/goods-scan" (set in init), and initData may swap the path.
     * Every BackClick and ScanH5Data carries this value, so listeners can tell which page an event
     * belongs to.
     */
    private var h5Url: String
    var time = TimeUtil.getNowTimeYMD()
    var text: String? = null
    /**
     * Matches the gallery pick in onActivityResult to the request sent by startPhotoCode.
     */
    private val REQUEST_PICK = 101

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_half
    }

    init {
        h5Url = MpsUrlConstants.factoryDomain() + "/goods-scan"
    }

    override fun initData() {
        super.initData()
        type = intent.getIntExtra("type", -1)
        text = intent.getStringExtra("text")
        showAlbum = intent.getBooleanExtra("showAlbum", false)
        // A missing or blank "url" keeps the default. A value such as "/list" becomes
        // factoryDomain() + "/list", so the extra is a path appended to the domain, not a full
        // URL.
        intent.getStringExtra("url")?.takeIf {
            it.isNotBlank()
        }?.let {
            h5Url =
                MpsUrlConstants.factoryDomain() + intent.getStringExtra("url")
        }


        // When non-empty, text must parse as a JSON object or JSONObject throws. A missing "title"
        // key gives an empty title through optString. The same raw text is later passed to the
        // fragment as jsonOptionParams.
        if (!text.isNullOrEmpty()) {
            (findViewById<View>(R.id.tv_title) as TextView).text =
                JSONObject(text!!).optString("title")
        }
    }

    override fun initView() {
        super.initView()
        initUI()
        val fragment = H5Fragment()
        val bundle = Bundle()
        bundle.putString("intent_name_url", h5Url)
        bundle.putString("jsonOptionParams", text)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(R.id.framelayout, fragment)
            .commit()

        // The gallery entry is shown only when the "showAlbum" extra is true; otherwise it takes
        // no space.
        findViewById<TextView>(R.id.tv_photo).visibility =
            if (showAlbum) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_photo).setOnClickListener { startPhotoCode() }
    }

    /**
     * The rejects array gives one message per permission, in the same order as permissions.
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun startPhotoCode() {
        val intent = Intent(
            "android.intent.action.PICK",
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        intent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        // The picked image comes back through onActivityResult under REQUEST_PICK.
        startActivityForResult(intent, REQUEST_PICK)
    }


    /*******************************************
     * 扫码
     *  */
    fun initUI() {
        captureHelper = CaptureHelper(
            this,
            findViewById<View>(R.id.surfaceView) as SurfaceView,
            findViewById<View>(R.id.viewfinderView) as ViewfinderView,
            null
        )
        captureHelper?.setOnCaptureCallback(this)
        captureHelper?.framingRectVerticalOffset(-300)
        captureHelper?.playBeep(true)
        captureHelper?.fullScreenScan(false)
        captureHelper?.supportAutoZoom(false)
        captureHelper?.supportZoom(false)

        val camera =
            captureHelper?.cameraManager?.openCamera?.camera
        val parameters = camera?.parameters
        parameters?.focusMode = "continuous-picture"
        captureHelper?.onCreate()
        // Continuous scanning with auto-restart would keep decoding. However, onResultCallback
        // pauses the helper on each hit, so decoding starts again only through skuAddSuccess.
        captureHelper?.continuousScan(true)
        captureHelper?.autoRestartPreviewAndDecode(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            EventBus.getDefault().post(BackClick(h5Url))
        }
    }

    /**
     * Super is not called, so pressing back never closes the screen here. It only posts BackClick,
     * and closing waits for EventCompleteSelection.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(BackClick(h5Url))
    }

    override fun onResume() {
        super.onResume()
        captureHelper?.onResume()
        // If the surface view is not visible, it is made visible 1 ms later through a post rather
        // than at once.
        if (findViewById<View>(R.id.surfaceView) == null || findViewById<View>(R.id.surfaceView).visibility != View.VISIBLE) {
            findViewById<View>(R.id.surfaceView)
                ?.postDelayed({ findViewById<View>(R.id.surfaceView)?.visibility = View.VISIBLE }, 1)
        }

    }

    override fun onPause() {
        super.onPause()
        captureHelperPause()
    }

    private fun captureHelperPause() {
        captureHelper?.onPause()
    }

    override fun onDestroy() {
        // Dropping pending callbacks stops a delayed resume from touching the helper after it is
        // destroyed below.
        handler.removeCallbacksAndMessages(null)
        captureHelper?.onDestroy()
        super.onDestroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        captureHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * The helper is paused before posting, so no second code is decoded while this one is handled.
     * Returning true marks the result as consumed by this callback. The gallery path also ends
     * here.
     */
    override fun onResultCallback(result: String): Boolean {
        captureHelper?.myOnPause()
        EventBus.getDefault().post(ScanH5Data(result, h5Url))
        return true
    }

    fun skuAddSuccess() {
        handler.postDelayed({
            captureHelper?.onResume()
            captureHelper?.restartPreviewAndDecode()
        }, 500)
    }

    /**
     * The 500 ms delay comes before the helper resumes and restarts preview and decoding after the
     * page has dealt with the last result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuAddSuccess(event: EventResumeCapture) {
        handler.postDelayed({
            captureHelper?.onResume()
            captureHelper?.restartPreviewAndDecode()
        }, 500)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompleteSelection(event: EventCompleteSelection) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowLoadingDialog(event: EventShowLoadingDialog) {
        showLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventHideLoadingDialog(event: EventHideLoadingDialog) {
        hideLoadingDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            showLoadingDialog()
            // Loading the bitmap and decoding it run on the io scheduler, and the result is
            // handled on the main thread. Any exception thrown inside goes to the second Consumer.
            // AutoDispose ties the subscription to scopeProvider.
            Observable.create<String> { emitter: ObservableEmitter<String> ->
                val bitmap =
                    MediaStore.Images.Media.getBitmap(mContext.contentResolver, data?.data)
                val analyzerOptions =
                    HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
                val scans = ScanUtil.decodeWithBitmap(mContext, bitmap, analyzerOptions)
                // The check is that originalValue is non-empty, but showResult is what gets
                // emitted. When no code is found, an empty string is emitted so the subscriber
                // shows the "not found" toast.
                if (scans != null && scans.size > 0 && scans[0] != null && !TextUtils.isEmpty(
                        scans[0].originalValue
                    )
                ) {
                    emitter.onNext(scans[0].showResult)
                } else {
                    emitter.onNext("")
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
                .subscribe(Consumer { s: String? ->
                    hideLoadingDialog()
                    // A found code goes through onResultCallback. This posts the same ScanH5Data
                    // as a camera scan and also pauses the camera.
                    if (!s.isNullOrBlank()) {
                        onResultCallback(s)
                    } else {
                        ToastUtils.showToast("未发现条形码/二维码")
                    }
                }, Consumer {
                    // An error gets the same handling as an empty result: the dialog is hidden and
                    // the same toast is shown.
                    hideLoadingDialog()
                    ToastUtils.showToast("未发现条形码/二维码")
                })
        }
    }
}
