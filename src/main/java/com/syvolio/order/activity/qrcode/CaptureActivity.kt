/*
 * Hosts a camera QR/barcode scanner that hands each decoded text to the rest of the app as a
 * ScanH5Data event on EventBus, along with the page URL it belongs to. onCreate reads the URL
 * extras, and initUI then optionally puts an H5Fragment overlay on the preview and wires the
 * torch, back and album buttons to a CaptureHelper. A camera result enters through
 * onResultCallback, and an album image is decoded off the main thread in onActivityResult. Both
 * paths end in the same event post. After a post, dealScanCallBack pauses the camera, and it stays
 * paused until an EventResumeCapture arrives.
 */
package com.syvolio.order.activity.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import com.king.zxing.camera.CameraManager
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventHideLoadingDialog
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.EventShowLoadingDialog
import com.syvolio.core.data.ScanH5Data
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.Constants
import com.syvolio.order.R

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/CaptureActivity")
class CaptureActivity : CaptureBaseActivity(), OnCaptureCallback {

    //遮盖相关url
    var maskUrl: String? = null
    /**
     * Set only when maskUrl is non-empty: the H5 factory base URL with maskUrl appended, loaded
     * into the overlay fragment.
     */
    var maskCompleteUrl: String? = null

    /**
     * Created in initUI and driven by this activity's lifecycle callbacks, so every later use goes
     * through a null-safe call.
     */
    var captureHelper: CaptureHelper? = null

    private var viewfinderView: ViewfinderView? = null
    private var surfaceView: SurfaceView? = null
    private var mColseText: TextView? = null
    private var mIvLight: ImageView? = null
    private var tv_photo:TextView? = null
    /**
     * Main-thread handler for the delayed camera restart; its pending callbacks are cleared in
     * onDestroy.
     */
    private val handler = Handler()
    /**
     * Target URL posted with scan results when no maskUrl is given; it is "" when the launch
     * intent has no "url" extra.
     */
    private var h5Url = ""
    /**
     * Torch state, inverted: true means the torch is off and the next tap turns it on.
     */
    var flag = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        if (isContentView(layoutId)) {
            setContentView(layoutId)
        }
        // Both launchers in the companion object leave out "url" and "maskUrl", so activities
        // started that way get no overlay and post results with an empty URL.
        h5Url = intent.getStringExtra("url") ?: ""
        maskUrl = intent.getStringExtra("maskUrl")

        // An empty maskUrl leaves maskCompleteUrl null, and the branch in initUI that would load
        // it is skipped.
        if (!maskUrl.isNullOrEmpty()) {
            maskCompleteUrl = MpsUrlConstants.API_SERVER_URL_H5_FACTORY + maskUrl
        }

        initUI()
    }


    fun initUI() {
        surfaceView = findViewById(getSurfaceViewId())
        viewfinderView = findViewById(getViewfinderViewId())

        mColseText = findViewById<TextView>(R.id.tv_light)
        mIvLight= findViewById<ImageView>(R.id.iv_light)
        tv_photo=findViewById<TextView>(R.id.tv_photo)

        tv_photo?.setOnClickListener { startPhotoCode() }

        val isFramelayout = findViewById<FrameLayout>(R.id.framelayout)
        val isLlClose = findViewById<LinearLayout>(R.id.ll_close)

        // With no maskUrl there is no overlay, and the torch control is shown instead.
        if (maskUrl.isNullOrEmpty()) {
            isFramelayout.visibility = View.GONE
            isLlClose.visibility = View.VISIBLE

        } else {
            // For the H5 scan source the fragment is still loaded but its container stays hidden.
            // ll_close is left at its layout default in that case.
            if (type == Constants.H5_SCAN_SOURCE) {
                isFramelayout.visibility = View.GONE
            } else {
                showLoadingDialog()
                isFramelayout.visibility = View.VISIBLE
                isLlClose.visibility = View.GONE
            }
            // The fragment reads its page from the "intent_name_url" argument; replace keeps a
            // single fragment in the container.
            val h5Fragment = H5Fragment()
            val bundle = Bundle()
            bundle.putString("intent_name_url", maskCompleteUrl)
            h5Fragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.framelayout, h5Fragment).commit()
        }

        getIvTorchId()


        // Order matters: the callback and beep are set before onCreate, and the scan mode is set
        // after it.
        captureHelper = CaptureHelper(this, surfaceView, viewfinderView, null)
        captureHelper?.setOnCaptureCallback(this)
        captureHelper?.playBeep(true)
        captureHelper?.onCreate()
        // Continuous scan and auto-restart are opposites, so either the camera keeps decoding or
        // it restarts preview after each result.
        captureHelper?.continuousScan(isContinuationScan())
        captureHelper?.autoRestartPreviewAndDecode(!isContinuationScan())

        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener { light() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * Sets the label, icon and torch from flag, then flips flag; text and torch stay in step only
     * while nothing else toggles the torch.
     */
    protected fun light() {
        if (flag) {
            mColseText?.setText("轻触关闭")
            mIvLight?.setImageResource(R.mipmap.ic_light_open)
            flag = false
           captureHelper?.cameraManager?.setTorch(true)
        } else {
            mColseText?.setText("轻触点亮")
            mIvLight?.setImageResource(R.mipmap.ic_light_close)
            flag = true
            captureHelper?.cameraManager?.setTorch(false)
        }

    }

    fun getIvTorchId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_scan
    }

    fun isContentView(layoutId: Int): Boolean {
        return true
    }

    fun getViewfinderViewId(): Int {
        return R.id.viewfinderView
    }

    fun getSurfaceViewId(): Int {
        return R.id.surfaceView
    }

    @Deprecated("")
    fun getCameraManager(): CameraManager? {
        return captureHelper?.cameraManager
    }

    override fun onResume() {
        super.onResume()
        captureHelper?.onResume()
        val surfaceView = surfaceView
        // An invisible surface is made visible on the next message loop turn instead of right
        // away.
        if (surfaceView != null && surfaceView.visibility == View.VISIBLE) {
        } else {
            surfaceView?.postDelayed({
                this.surfaceView?.visibility = View.VISIBLE
            }, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        captureHelper?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending 500 ms restart so it cannot reach captureHelper after it has been
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        captureHelper?.onDestroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        captureHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * The boolean tells CaptureHelper whether this activity handled the result itself.
     */
    override fun onResultCallback(result: String): Boolean {
        // For the H5 scan source with a mask page, every result is posted straight to the mask URL
        // without pausing the camera.
        if (type == Constants.H5_SCAN_SOURCE && !maskUrl.isNullOrBlank()) {
            EventBus.getDefault().post(ScanH5Data(result, maskUrl ?: ""))
            return true
        }

        // In continuous mode the result is posted and true is returned. Otherwise false is
        // returned and nothing is posted here.
        if (isContinuationScan()) {
            dealScanCallBack(result)
        }
        return isContinuationScan()
    }

    /**
     * The posted URL is maskUrl when present, else h5Url.
     */
    private fun dealScanCallBack(result: String) {
        // Pausing first stops repeated decodes of the same code until an EventResumeCapture
        // restarts the camera.
        captureHelper?.onPause()
        if (maskUrl.isNullOrEmpty()) {
            EventBus.getDefault().post(ScanH5Data(result, h5Url))
        } else {
            EventBus.getDefault().post(ScanH5Data(result, maskUrl!!))
        }



    }



    /**
     * The three reject messages pair up by index with the three permissions.
     */
    @Permission(
        permissions = ["android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"],
        rejects = ["app需请求相机权限提供拍照服务","app需请求读写权限提供选择图片服务","app需请求读写权限提供选择图片服务"]
    )
    private fun startPhotoCode() {
        val openAlbumIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        openAlbumIntent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        startActivityForResult(openAlbumIntent, REQUEST_PICK)
    }

    /**
     * Only REQUEST_PICK with RESULT_OK is handled; a cancelled pick does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            REQUEST_PICK -> if (resultCode == Activity.RESULT_OK) {
                showLoadingDialog()
                // Loading and decoding the bitmap runs on the io scheduler, and the result comes
                // back on the main thread. AutoDispose ends the subscription when scopeProvider's
                // scope ends.
                Observable.create(ObservableOnSubscribe { emitter ->
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        mContext.contentResolver,
                        intent?.data
                    )
                    val options = HmsScanAnalyzerOptions.Creator()
                        .setPhotoMode(true).create()
                    val hmsScans = ScanUtil.decodeWithBitmap(
                        mContext,
                        bitmap,
                        options
                    )
                    // Only the first detected code is used. It counts as empty when its original
                    // value is empty, but the emitted text is its showResult.
                    if (hmsScans == null || hmsScans.size == 0 || hmsScans[0] == null || TextUtils.isEmpty(
                            hmsScans[0].getOriginalValue()
                        )
                    ) {
                        emitter.onNext("")
                    } else {
                        emitter.onNext(hmsScans[0]!!.showResult)
                    }
                }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).`as`(
                        AutoDispose.autoDisposable(
                            scopeProvider
                        )
                    )
                    .subscribe(Consumer { s ->
                        hideLoadingDialog()
                        // The empty string emitted for "no code" lands here and shows the
                        // not-found toast, the same as a thrown error does.
                        if (s == null || s.isNullOrBlank()) {
                            ToastUtils.showToast("未发现条形码/二维码")
                        } else {
                            // The H5 path keeps the activity open; every other path posts the
                            // result and closes it.
                            if (type == Constants.H5_SCAN_SOURCE && !maskUrl.isNullOrBlank()) {
                                EventBus.getDefault().post(ScanH5Data(s, maskUrl ?: ""))
                            } else {
                                dealScanCallBack(s)
                                finish()
                            }
                        }
                    }, Consumer {
                        hideLoadingDialog()
                        ToastUtils.showToast("未发现条形码/二维码")
                    })
            }
        }
    }


    /**
     * REQUEST_PICK (101) tags the album picker request so onActivityResult can recognise its
     * reply.
     */
    companion object {
        val KEY_RESULT = "SCAN_RESULT"
        private const val REQUEST_PICK = 101

        /**
         * Starts the scanner with no extras, so no URL or overlay is set.
         */
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, CaptureActivity::class.java),
                requestCode
            )
        }

        /**
         * Adds "type" and "storeId" extras. This activity reads neither directly; it compares
         * against the inherited type.
         */
        fun startActivity(activity: Activity, type: Int, storeId: String, requestCode: Int) {
            val intent = Intent(activity, CaptureActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("storeId", storeId)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(fragment.activity, CaptureActivity::class.java),
                requestCode
            )
        }
    }


    /*接收处理完成扫码请求*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuAddSuccess(event: EventResumeCapture) {
        // Waits 500 ms before resuming the camera and starting a fresh decode after a
        // dealScanCallBack pause.
        handler.postDelayed({
            captureHelper?.onResume()
            captureHelper?.restartPreviewAndDecode()
        }, 500)
    }

    /**
     * Lets another screen close the scanner once its selection is finished.
     */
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


}
