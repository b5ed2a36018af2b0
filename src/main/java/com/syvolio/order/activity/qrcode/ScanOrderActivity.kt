/*
 * Runs a scan screen that reads product codes from the camera, from a typed or scanner-gun text
 * field, or from a picked gallery image, and passes each code to dealResultCode. It also keeps a
 * running list of scanned product rows in mAdapter, which EventBus events add to, merge into,
 * subtract from or clear by finishing the screen. The shared flags Constants.useScanType (camera
 * versus gun input) and Constants.checkedTypeIsSell (sell versus refund) are global, so choices
 * made here carry over to later launches. In continuous mode, the camera is paused after each hit
 * and restarted only when an EventResumeCapture event arrives.
 */
package com.syvolio.order.activity.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import com.king.zxing.camera.CameraManager
import com.peltafen.common.GlobalApplication
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventOnProductAddCancel
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.NoDoubleClickUtils
import com.syvolio.order.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 二维码／条形码扫描界面
 *
 * [KEY_RESULT]回传扫描结果的Key:[android.app.Activity.RESULT_OK]回传的结果
 * [Intent.getStringExtra]
 */
@Route(path = "/order/ScanOrderActivity")
class ScanOrderActivity : CaptureBaseActivity(), OnCaptureCallback {

    /**
     * Created in initUI; every lifecycle and touch callback below forwards to it through a
     * null-safe call.
     */
    var captureHelper: CaptureHelper? = null

    /**
     * Holds the scanned rows, with the newest inserted at position 0; rows with the same skuId but
     * opposite quantity signs stay as separate entries.
     */
    var mAdapter = ProductScanListAdapter()
    companion object {
        // Extra key under which the decoded text is returned with RESULT_OK when a picked image is
        // decoded outside continuous mode.
        val KEY_RESULT = "SCAN_RESULT"

        // Request code that lets onActivityResult tell the gallery pick apart from other results.
        private const val REQUEST_PICK = 101

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ScanOrderActivity::class.java), requestCode)
        }

        // A null priceTypeId or customerId is left out of the intent entirely rather than stored
        // as a null extra.
        fun startActivity(
            activity: Activity, type: Int, storeId: String,
            priceTypeId: String?,
            customerId: String?,
            requestCode: Int
        ) {
            val intent = Intent(activity, ScanOrderActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("storeId", storeId)
            priceTypeId?.let { intent.putExtra("priceTypeId", priceTypeId) }
            customerId?.let { intent.putExtra("customerId", customerId) }
            activity.startActivityForResult(intent, requestCode)
        }


        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(
                Intent(
                    fragment.activity,
                    ScanOrderActivity::class.java
                ), requestCode
            )
        }
    }

    /**
     * isContentView always returns true, so the layout is always set before initUI, which depends
     * on findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = getLayoutId()
        if (isContentView(layoutId)) {
            setContentView(layoutId)
        }
        initUI()
    }


    fun initUI() {
        findViewById<TextView>(R.id.tv_photo)?.setOnClickListener { startPhotoCode() }
        // No torch view is passed, so only the surface and the viewfinder are wired to the helper.
        captureHelper = CaptureHelper(this, findViewById(surfaceViewId), findViewById(viewfinderViewId), null).apply {
            //设置回调，扫描成功之后会回调
            setOnCaptureCallback(this@ScanOrderActivity)

            //设置扫描区域垂直偏移量
            framingRectVerticalOffset(-300)

            // 设置扫描成功后是否发出提示音
            playBeep(true)
            // The helper's onCreate runs after the callback, offset and beep settings are applied
            // inside the same apply block.
            onCreate()
            // 是否连扫
            continuousScan(isContinuationScan())

            // Auto-restart is the opposite of continuous scanning: in continuous mode the preview
            // stays paused after a hit until skuAddSuccess restarts it.
            autoRestartPreviewAndDecode(!isContinuationScan())
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        initHistoryRecycler()
        changeScanType()
        val RG = findViewById<RadioGroup>(R.id.rg_view)
        // For these three types the sell/refund choice is hidden and forced to sell; because the
        // flag is global, later screens also see sell.
        if (type == Constants.ALLOT_COMING || type == Constants.INVENTORY_COMING|| type == Constants.WAREHOUSING_RESERVE_COMING) {
            Constants.checkedTypeIsSell=true
            RG.visibility= View.GONE
        }else{
            RG.visibility= View.VISIBLE
        }
        // The radio selection mirrors the global flag, so the last choice is restored on the next
        // launch.
        if (Constants.checkedTypeIsSell){
            findViewById<RadioButton>(R.id.rb_sell).isChecked = true
        }else{
            findViewById<RadioButton>(R.id.rb_refund).isChecked = true
        }
        findViewById<RadioGroup>(R.id.rg_view).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_sell) {
                Constants.checkedTypeIsSell=true
            } else if (checkedId == R.id.rb_refund) {
                Constants.checkedTypeIsSell=false
            }
        }
        findViewById<TextView>(R.id.tv_bar_gun).setOnClickListener {
            // Flips between camera and gun input globally, then updates the views to match the new
            // mode.
            Constants.useScanType = !Constants.useScanType
            changeScanType()
        }
        // A hardware Enter key reports IME_NULL; the trimmed text is passed on even if it is
        // empty, then the field is cleared and refocused after 200 ms so the next scan lands in
        // it. Returning false keeps the default editor handling.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_NEXT) {
                dealResultCode(v.text.toString().trim())
                findViewById<EditText>(R.id.et_search).setText("")
                findViewById<EditText>(R.id.et_search).postDelayed({
                    findViewById<EditText>(R.id.et_search).requestFocus()
                }, 200)
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Camera mode shows the viewfinder and resumes the camera only if the activity is already
     * resumed; otherwise onResume does that later. Gun mode hides the camera views, pauses the
     * helper and focuses the text field.
     */
    private fun changeScanType() {
        if (Constants.useScanType) {
            findViewById<TextView>(R.id.tv_bar_gun).text = "扫码枪"
            findViewById<ViewfinderView>(R.id.viewfinderView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gun).visibility = View.GONE
            findViewById<EditText>(R.id.et_search).visibility = View.GONE
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                resumeCamera()
            }
        } else {
            findViewById<TextView>(R.id.tv_bar_gun).text = "相机扫码"
            findViewById<ViewfinderView>(R.id.viewfinderView).visibility = View.GONE
            // The hide is posted, so it runs after captureHelper.onPause below has already
            // executed.
            if (findViewById<SurfaceView>(R.id.surfaceView)?.visibility != View.GONE) {
                findViewById<SurfaceView>(R.id.surfaceView)?.postDelayed({
                    findViewById<SurfaceView>(R.id.surfaceView)?.visibility = View.GONE
                }, 1)
            }
            findViewById<TextView>(R.id.tv_gun).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_search).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_search).postDelayed({
                findViewById<EditText>(R.id.et_search).requestFocus()
            }, 200)
            captureHelper?.onPause()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_order_scan
    }

    /**
     * Always true, so onCreate never skips setContentView.
     */
    fun isContentView(layoutId: Int): Boolean {
        return true
    }

    val viewfinderViewId: Int
        get() = R.id.viewfinderView

    val surfaceViewId: Int
        get() = R.id.surfaceView

    val ivTorchId: Int
        get() = 0

    @Deprecated("")
    val cameraManager: CameraManager?
        get() = captureHelper?.getCameraManager()

    /**
     * Resuming goes through resumeCamera, so the camera stays off while gun mode is active.
     */
    override fun onResume() {
        super.onResume()
        resumeCamera()
    }

    /**
     * The surface is posted back to visible because changeScanType hides it in gun mode.
     */
    private fun resumeCamera() {
        if (Constants.useScanType) {
            captureHelper?.onResume()
            if (findViewById<SurfaceView>(R.id.surfaceView)?.visibility != View.VISIBLE) {
                findViewById<SurfaceView>(R.id.surfaceView)?.postDelayed({
                    findViewById<SurfaceView>(R.id.surfaceView)?.visibility = View.VISIBLE
                }, 1)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        captureHelper?.onPause()
    }

    /**
     * Pending delayed restarts are dropped first, so a late skuAddSuccess post cannot touch the
     * helper after its onDestroy.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        captureHelper?.onDestroy()
        super.onDestroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        captureHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * In continuous mode the camera is paused and the code is handled here. Returning false in
     * single-scan mode leaves the result to CaptureHelper.
     */
    override fun onResultCallback(result: String): Boolean {
        if (isContinuationScan()) {
            captureHelper?.onPause()
            //处理扫描结果
            dealResultCode(result)
        }
        return isContinuationScan()
    }

    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务","app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    /**
     * The rejects array holds one message per listed permission, in the same order.
     */
    private fun startPhotoCode() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_PICK)
    }

    /**
     * The picked image is decoded on an IO thread with the HMS scanner in photo mode, and the
     * outcome is delivered on the main thread. The subscription is bound to scopeProvider. An
     * empty result and any thrown error, such as a failed bitmap load, both end in the same toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            showLoadingDialog()
            // The camera is paused during decoding; in continuous mode it stays paused after
            // dealResultCode until EventResumeCapture arrives.
            captureHelper?.onPause()
            Observable.create<String> { emitter ->
                val originBm = MediaStore.Images.Media.getBitmap(mContext.contentResolver,data?.data)
                val options = HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create()
                val results = ScanUtil.decodeWithBitmap(mContext, originBm, options)
                // Only the first result is used; it must have a non-empty original value, but its
                // showResult is what gets emitted.
                if (results != null && results.isNotEmpty() && results[0] != null && !TextUtils.isEmpty(results[0].getOriginalValue())) {
                    emitter.onNext(results[0].showResult)
                } else {
                   emitter.onNext("")
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ result ->
                    hideLoadingDialog()
                    // Outside continuous mode, the text is returned to the caller under KEY_RESULT
                    // and the screen closes.
                    if (!result.isNullOrBlank()) {
                        if (isContinuationScan()) {
                            captureHelper?.onPause()
                            //处理扫描结果
                            dealResultCode(result)
                        } else {
                            // 数据返回
                            val intent = Intent()
                            intent.putExtra(KEY_RESULT, result)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    } else {
                        ToastUtils.showToast("未发现条形码/二维码")
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast("未发现条形码/二维码")
                })
        }
    }

    /**
     * Used only for the delayed camera restart, and cleared in onDestroy.
     */
    private val handler = Handler()

    /**
     * Only acts in camera mode; after 500 ms it resumes the helper and restarts decoding, which
     * ends the pause set after a hit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuAddSuccess(event: EventResumeCapture) {
        if (Constants.useScanType) {
            handler.postDelayed({
                captureHelper?.onResume()
                captureHelper?.restartPreviewAndDecode()
            }, 500)
        }
    }

    /**
     * Subtracts cancelled quantities from rows with the same skuId and the same sign, and removes
     * a row that reaches zero. For example, a row of 5 cancelled by 2 becomes 3, and cancelled by
     * 5 it is removed; a row of -3 is untouched by a cancel of 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductAddCancelEvent(event: EventOnProductAddCancel) {
        val imageIterator = mAdapter.data.iterator()
        while (imageIterator.hasNext()) {
            val item = imageIterator.next()
            for (productBeanNew in event.setNewProductList) {
                if (item.skuId == productBeanNew.skuId) {
                    // Zero counts as non-negative for this sign comparison.
                    if ((item.num >= 0) == (productBeanNew.num >= 0)) {//同正同负才能合并
                        item.num -= productBeanNew.num
                        if (item.num == 0)
                            imageIterator.remove()
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompleteSelection(event: EventCompleteSelection) {
        finish()
    }

    /**
     * The event's product is deep-copied because merging later mutates num in place. Only the
     * first row with a matching skuId and sign is merged: for example, a row of 2 plus an add of 3
     * gives 5, while an add of -1 creates a new row at the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        val productBeanNew = DeepCopyUtils.copy(event.productBeanNew)
        val mAdapterData = mAdapter.data
        var isHas = false
        loop@ for (item in mAdapterData) {
            if (item.skuId == productBeanNew.skuId) {
                if ((item.num >= 0) == (productBeanNew.num >= 0)) {//同正同负才能合并
                    item.num += productBeanNew.num
                    isHas = true
                    break@loop
                }
            }
        }
        if (!isHas) {
            mAdapter.addData(0, productBeanNew)
        } else {
            // A merge changes num on an existing row without a structural change, so a full
            // refresh is needed.
            mAdapter.notifyDataSetChanged()
        }
    }



    /**
     * Only the first element of code is used. Each color and size pair becomes one row, with num
     * taken from afterNum (0 when null) and totalPrice computed as price times num; for example, a
     * price of 12.5 with afterNum 4 gives 50.0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddEvent(productsEvent: ScanAddProductsEvent) {
        //深拷贝
        val newData = DeepCopyUtils.copy(productsEvent.code[0])
        val skuStocks = newData.skulist
        val mDatasParent = ArrayList<ProductBeanNew>()
        for (skuStock in skuStocks) {
            for (stockOption in skuStock.sizeStockList) {
                mDatasParent.add(
                    ProductBeanNew(
                        goodsId = newData.goodsInfo.goodsId,
                        goodsName = newData.goodsInfo.goodsName,
                        manufacturerCode = newData.goodsInfo.manufacturerCode,
                        costPrice = newData.goodsInfo.costPrice,
                        picUrl = newData.goodsInfo.picUrl,
                        priceList = newData.goodsInfo.priceList,
                        size = stockOption.size,
                        color = skuStock.color,
                        num = stockOption.afterNum ?: 0,
                        price = newData.price,
                        skuId = stockOption.skuId,
                        totalPrice = Arith.mul(newData.price.toDouble(), (stockOption.afterNum ?: 0).toDouble()),
                    )
                )
            }
        }
        val mAdapterData = mAdapter.data
        loop@for (item in mAdapterData) {
            // Merging only considers rows whose goodsId equals that of the first flattened row.
            // Each merged flattened row is removed, so only unmatched ones are inserted
            // afterwards.
            if (!mDatasParent.isNullOrEmpty()&&item.goodsId == mDatasParent[0].goodsId) {
                val flatIter = mDatasParent.iterator()
                while (flatIter.hasNext()) {
                    val productBeanNew = flatIter.next()
                    if (item.skuId == productBeanNew.skuId) {
                        if ((item.num >= 0) == (productBeanNew.num >= 0)) {//同正同负才能合并
                            item.num += productBeanNew.num
                            flatIter.remove()
                        }
                    }
                }
            }
        }
        //批量添加
        if (mDatasParent.isNotEmpty()) {
            // The unmatched rows are inserted together at the top, keeping their color and size
            // order.
            mAdapter.addData(0, mDatasParent)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Sets up a four-column grid with 1 dp spacing and shows an empty-page layout when there are
     * no rows.
     */
    private fun initHistoryRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            GridSpacingItemDecoration(
                4, UIUtils.dip2px(
                    GlobalApplication.getContext(),
                    1
                ), true
            )
        )
        mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById(R.id.rv_list))
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // Tapping a row posts ScanRemoveSku with the row and the current type, then drops the row.
        // Rapid repeat taps are ignored, and positions of -1 or beyond the list size are skipped.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (NoDoubleClickUtils.isDoubleClick())
                return@setOnItemClickListener
            if (position < adapter.data.size && position != -1) {
                EventBus.getDefault().post(ScanRemoveSku(adapter.data[position] as ProductBeanNew, type))
                mAdapter.remove(position)
            }
        }
    }
}
