/*
 * Drives a camera scan screen that reports scanned package codes against one scan order and lets
 * the user choose process nodes for each package before saving. A decoded code, from the camera
 * callback or from a picked photo, goes to requestData. Its response replaces scanCodeReportBean
 * in dealRequestData, which refreshes the list adapter and posts a RefreshH5Event. Node lists are
 * then fetched per package by listOrderNodeId and appended to the allNodeList cache, keyed by scan
 * code. The camera is paused when a code arrives and restarted after the request, unless the
 * bottom panel opens. Saving requires every listed item to have at least one chosen node; when
 * scanType is "0", the panel opens after each scan and a package with a single node is saved
 * automatically.
 */
package com.syvolio.order.activity.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.AllNodeList
import com.syvolio.core.data.EventCompleteSelection
import com.syvolio.core.data.EventHideLoadingDialog
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.EventShowLoadingDialog
import com.syvolio.core.data.GoodsScanOrderDetailResponseDTOS
import com.syvolio.core.data.OrderNode
import com.syvolio.core.data.RefreshH5Event
import com.syvolio.core.data.ScanCodeReportBean
import com.syvolio.core.data.ScanCodeReportForm
import com.syvolio.core.data.ScanReportParameter
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ViewUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.dialog.ScanReportPopWin
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_qr_report_scan.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/ReportCaptureActivity")
class ReportCaptureActivity : CaptureBaseActivity(), OnCaptureCallback {
    /**
     * Created and started in initUI. Every lifecycle, touch and torch call goes through it, so all
     * uses are null-safe calls.
     */
    var captureHelper: CaptureHelper? = null
    /**
     * Request code that onActivityResult checks to recognise the result of the image picker
     * started by startPhotoCode.
     */
    private val REQUEST_PICK = 101
    /**
     * Read from the "url" extra and left empty when that extra is absent. It is sent in each
     * RefreshH5Event together with the JSON of scanCodeReportBean.
     */
    private var h5Url: String = ""

    /**
     * The current report for the scan order. It is seeded from the launch parameter and replaced
     * by each scan or cancel response in dealRequestData, which first carries over the node
     * selections of matching items.
     */
    var scanCodeReportBean: ScanCodeReportBean? = null
    var scanReportParameter: ScanReportParameter? = null
    /**
     * Cache of fetched node lists, with one entry appended per successful listOrderNodeId call.
     * Lookups use find, which returns the first match, and removal uses indexOfLast, so several
     * entries for the same code can exist side by side.
     */
    var allNodeList = arrayListOf<AllNodeList>()

    /**
     * Created once in initAdapter, so it stays null until there are initial items or a first scan
     * response. All uses are null-safe.
     */
    var mAdapter: ReportCaptureAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_report_scan
    }

    /**
     * A missing parcelable leaves scanReportParameter null, which makes initView skip list setup.
     */
    override fun initData() {
        super.initData()
        h5Url = intent.getStringExtra("url") ?: ""
        scanReportParameter = intent.getParcelableExtra("scanReportParameter")
    }

    override fun initView() {
        super.initView()
        initUI()

        // Without initial items the adapter is not created here. The first scan response creates
        // it through dealRequestData.
        if (scanReportParameter == null || scanReportParameter?.scanCodeData == null
            || scanReportParameter?.scanCodeData?.goodsScanOrderDetailResponseDTOS.isNullOrEmpty()) {
            return
        }
        scanCodeReportBean = scanReportParameter?.scanCodeData
        initAdapter()

        // For scanType "0" the bottom panel opens after a 500 ms delay, which also pauses the
        // camera through bottomViewVisibility.
        if (scanReportParameter?.scanForm?.scanType == "0") {
            Handler().postDelayed({
                bottomViewVisibility(View.VISIBLE)
            }, 500)
        }
        // Fetches nodes for each initial item, so single-node packages get auto-selected and the
        // cache is filled before the user taps.
        scanCodeReportBean?.goodsScanOrderDetailResponseDTOS?.forEach {
            listOrderNodeId(it)
        }
    }

    private fun initUI() {
        tv_photo.setOnClickListener { startPhotoCode() }
        tv_confirm.setOnClickListener {
            savaScanCodeReportDetail()
        }
        tv_next.setOnClickListener {
            bottomViewVisibility(View.VISIBLE)
        }
        iv_delete.setOnClickListener {
            bottomViewVisibility(View.GONE)
            // In scanType "0", closing the panel while the list is non-empty ends the screen.
            // Otherwise it only hides the panel and restarts scanning.
            if (scanReportParameter?.scanForm?.scanType == "0"
                && MpsUtils.toInt(mAdapter?.data?.size) > 0) {
                finish()
            }
        }

        // Binds the helper to the preview surface and viewfinder. Continuous scanning and
        // auto-restart are set as opposites, so exactly one of them is on, depending on
        // isContinuationScan().
        captureHelper = CaptureHelper(this, surfaceView, viewfinderView, null)
        captureHelper?.setOnCaptureCallback(this)
        captureHelper?.playBeep(true)
        captureHelper?.onCreate()
        captureHelper?.continuousScan(isContinuationScan())
        captureHelper?.autoRestartPreviewAndDecode(!isContinuationScan())

        ll_close.setOnClickListener { light() }
        iv_back.setOnClickListener { finish() }
    }

    //控制闪光灯的点亮/关闭
    var flag = true
    private fun light() {
        //flag为true时打开闪光灯并置为false，否则关闭闪光灯并置为true
        if (flag) {
            tv_light?.text = "轻触关闭"
            iv_light?.setImageResource(R.mipmap.ic_light_open)
            flag = false
            captureHelper?.cameraManager?.setTorch(true)
        } else {
            tv_light?.text = "轻触点亮"
            iv_light?.setImageResource(R.mipmap.ic_light_close)
            flag = true
            captureHelper?.cameraManager?.setTorch(false)
        }
    }

    override fun onResume() {
        super.onResume()
        onRestartCamera()
        // A hidden preview surface is made visible on the next pass of the message loop through a
        // zero-delay post.
        if (surfaceView ==null || surfaceView.visibility != View.VISIBLE) {
            surfaceView?.postDelayed({surfaceView?.visibility=View.VISIBLE},0)
        }
    }

    private fun onRestartCamera() {
        captureHelper?.onResume()
        //连续扫码 调用以下这行代码即可,解码后不关闭预览，如需实现连扫，可自行调用
        captureHelper?.restartPreviewAndDecode()
    }

    override fun onPause() {
        super.onPause()
        captureHelper?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Handler().removeCallbacksAndMessages(null)
        captureHelper?.onDestroy()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        captureHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Returns isContinuationScan(), the same flag passed to continuousScan in initUI.
     */
    override fun onResultCallback(result: String): Boolean {
        dealScanCallBack(result)
        return isContinuationScan()
    }

    /**
     * Pauses decoding before the request, so no further codes are reported until requestData
     * restarts the camera or opens the panel.
     */
    private fun dealScanCallBack(result: String) {
        captureHelper?.myOnPause()
        requestData(result)
    }

    /**
     * Showing the panel pauses the camera, and hiding it restarts preview and decoding, so
     * scanning stays stopped while the panel is up.
     */
    private fun bottomViewVisibility(visibility: Int) {
        val cl_bottom_layout = findViewById<ConstraintLayout>(R.id.cl_bottom_layout)
        cl_bottom_layout?.visibility = visibility
        if (visibility == View.VISIBLE) {
            captureHelper?.myOnPause()
        } else {
            onRestartCamera()
        }
    }

    /**
     * Reports one scanned code for the current order id and reporting user.
     */
    private fun requestData(scanCode: String) {
        val reportForm = ScanCodeReportForm().apply {
            goodsScanOrderId = scanCodeReportBean?.goodsScanOrderId
            reportUserId = scanReportParameter?.scanForm?.reportUserId
            this.scanCode = scanCode
        }
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.scanCodeReport(reportForm)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    // After success, scanType "0" opens the panel and keeps the camera paused.
                    // Other types resume scanning at once.
                    if (scanReportParameter?.scanForm?.scanType == "0") {
                        bottomViewVisibility(View.VISIBLE)
                    } else {
                        onRestartCamera()
                    }
                    ToastUtils.showToast("扫描成功")
                    dealRequestData(it)
                    // Only the first item whose package list contains the scanned code gets its
                    // nodes fetched. return@Consumer leaves the whole success handler after that
                    // item.
                    it.goodsScanOrderDetailResponseDTOS?.forEach { dto ->
                        dto.packageReportDTOList?.forEach { packageDTO ->
                            if (packageDTO.packageCode == scanCode) {
                                listOrderNodeId(dto)
                                return@Consumer
                            }
                        }
                    }
                }, Consumer {
                    // On failure scanning resumes so the user can try again, and the server
                    // message is shown.
                    onRestartCamera()
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * Copies orderNodeIdList from old items to new ones with the same id, so node choices survive
     * a refresh. New items without a match keep what the server sent. The merged bean then
     * replaces the old one, is posted as JSON, and the list and the next-button count are
     * refreshed.
     */
    private fun dealRequestData(scanCodeReportBean: ScanCodeReportBean) {
        scanCodeReportBean.goodsScanOrderDetailResponseDTOS?.forEach {
            this@ReportCaptureActivity.scanCodeReportBean?.goodsScanOrderDetailResponseDTOS?.forEach { oldData ->
                if (it.id == oldData.id) {
                    it.orderNodeIdList = oldData.orderNodeIdList
                }
            }
        }
        this.scanCodeReportBean = scanCodeReportBean
        EventBus.getDefault().post(RefreshH5Event(h5Url, Gson().toJson(this.scanCodeReportBean)))
        initAdapter()
        changeTvNext()
    }

    /**
     * The adapter and layout manager are created only once. The click listener is set again on
     * every call, replacing the previous one, and the list data is swapped for the current bean's
     * items.
     */
    private fun initAdapter() {
        if (mAdapter == null) {
            mAdapter = ReportCaptureAdapter()
            rv_list?.layoutManager = LinearLayoutManager(mContext)
            rv_list?.adapter = mAdapter
        }
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter?.data?.get(position)
            when (view.id) {
                R.id.tv_select -> {
                    // Items are keyed by the code of their first package. An item with no packages
                    // gives a null key.
                    val scanCode = item?.packageReportDTOList?.getOrNull(0)?.packageCode
                    val itemAllNodeList = allNodeList.find { allNode ->
                        allNode.scanCode == scanCode
                    }
                    // A cached entry opens the popup directly, or shows a toast if it has no
                    // nodes. Without a cache entry the nodes are fetched, and the popup opens when
                    // they arrive.
                    itemAllNodeList?.apply {
                        if (nodeList.isNullOrEmpty()) {
                            ToastUtils.showToast("该包暂无工序")
                            return@setOnItemChildClickListener
                        }
                        initPopWin(view as TextView, this, item)
                    } ?: let {
                        item?.let {
                            listOrderNodeId(it, view as TextView)
                        }
                    }
                }
                R.id.iv_delete -> {
                    PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("是否删除该包")
                        .setBtnOkListener_2(ReportCaptureActivityInitAdapterDeleteConfirmClosure(this, item))
                        .show()
                }
            }
        }
        mAdapter?.setNewData(scanCodeReportBean?.goodsScanOrderDetailResponseDTOS)
        changeTvNext()
    }

    /**
     * Stamps each item with the order id and stops at the first item that has no chosen node;
     * items before it have already been stamped. An empty list passes the loop and is caught by
     * the empty check below.
     */
    private fun savaScanCodeReportDetail() { // 保存
        val data = mAdapter?.data
        data?.forEach {
            it.goodsScanOrderId = scanCodeReportBean?.goodsScanOrderId
            if (it.orderNodeIdList.isNullOrEmpty()) {
                ToastUtils.showToast("请先选择工序节点")
                return
            }
        }
        if (data.isNullOrEmpty()) {
            ToastUtils.showToast("请扫描二维码")
            return
        }
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.savaScanCodeReportDetail(data)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast("保存成功")
                    // On success the current bean is posted in a RefreshH5Event before the screen
                    // closes.
                    EventBus.getDefault().post(RefreshH5Event(h5Url, Gson().toJson(scanCodeReportBean)))
                    finish()
                }, Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * Cancels the report for one package, identified by order id, attribute id and the code of its
     * first package.
     */
    fun deleteData(item: GoodsScanOrderDetailResponseDTOS?) {
        val scanCode = item?.packageReportDTOList?.getOrNull(0)?.packageCode
        val reportForm = ScanCodeReportForm().apply {
            goodsScanOrderId = scanCodeReportBean?.goodsScanOrderId
            goodsAttributeId = item?.goodsAttributeId
            this.scanCode = scanCode
        }
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.scanCodeCancelReport(reportForm)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    dealRequestData(it)
                    // Only the last cached node list for that code is removed. listOrderNodeId can
                    // append several entries per code, so older ones may remain.
                    val indexOfLast = allNodeList.indexOfLast { allNode ->
                        allNode.scanCode == scanCode
                    }
                    if (indexOfLast >= 0) {
                        allNodeList.removeAt(indexOfLast)
                    }
                }, Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * With 3 items the button is shown reading "下一步(3)". With none it is hidden and its text is
     * reset.
     */
    private fun changeTvNext() {
        if ((mAdapter?.data?.size ?: 0) > 0) {
            tv_next?.visibility = View.VISIBLE
            tv_next?.text = "下一步(${mAdapter?.data?.size ?: ""})"
        } else {
            tv_next?.visibility = View.GONE
            tv_next?.text = "下一步"
        }
    }

    /**
     * Fetches the process nodes for one package. When view is given, the popup opens from it once
     * the nodes arrive; otherwise only the cache and the selections are updated.
     */
    private fun listOrderNodeId(item: GoodsScanOrderDetailResponseDTOS, view: TextView? = null) {
        val scanCode = item.packageReportDTOList?.getOrNull(0)?.packageCode
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.listOrderNodeId(
                scanCodeReportBean?.goodsScanOrderId,
                item.goodsAttributeId,
                scanCode
            )
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    // Marks as selected the nodes already chosen for this item, matching each
                    // orderNodeIdList entry's orderNodeId against the node id.
                    if (!item.orderNodeIdList.isNullOrEmpty()) {
                        it.forEach { orderNode ->
                            item.orderNodeIdList?.forEach { orderNodeIdHas ->
                                if (orderNodeIdHas.orderNodeId == orderNode.id) {
                                    orderNode.isSelect = true
                                }
                            }
                        }
                    }

                    // A single node is chosen automatically. It is marked selected and set as the
                    // only entry in orderNodeIdList of the adapter item with the same first
                    // package code.
                    if (it.size == 1) {
                        it[0].isSelect = true
                        val orderNodeIdList = arrayListOf<OrderNode>()
                        orderNodeIdList.add(OrderNode(it[0].id, it[0].nodeName))
                        mAdapter?.data?.find { dataItem ->
                            dataItem?.packageReportDTOList?.getOrNull(0)?.packageCode == scanCode
                        }?.orderNodeIdList = orderNodeIdList
                    }

                    // The result is appended to the cache even if an entry for this code already
                    // exists.
                    AllNodeList(scanCode, it).apply {
                        allNodeList.add(this)
                        if (view != null) {
                            initPopWin(view, this, item)
                        }
                    }
                    // In scanType "0" a single-node package triggers a save right away, which
                    // closes the screen if every item has a node and the save succeeds.
                    if (it.size == 1 && scanReportParameter?.scanForm?.scanType == "0") {
                        savaScanCodeReportDetail()
                    }
                }, Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * Created on first use in initPopWin and reused for later taps.
     */
    var popWin: ScanReportPopWin? = null

    private fun initPopWin(
        view: TextView,
        itemAllNodeList: AllNodeList,
        item: GoodsScanOrderDetailResponseDTOS?
    ) {
        // Reuses one popup, and a call while it is showing only dismisses it. It opens below the
        // view when the distance from ViewUtil exceeds its height, and above the view otherwise.
        // For example, with a 600 px popup and a 100 px view, the y offset is -700, which lifts
        // the popup above the view.
        if (popWin == null) {
            popWin = ScanReportPopWin(this)
        }
        popWin?.setListData(itemAllNodeList)
        popWin?.setBtnTopListener(ReportCaptureActivityInitPopWinClosure(view, item, this))
        if (popWin?.isShowing == true) {
            popWin?.dismiss()
        } else {
            //获取当前控件的位置
            val loc = ViewUtil.getDistanceToBottom(view)
            // measure(0, 0) passes unspecified size specs, so the content reports its natural
            // height. If that height is 0, 300 dp is used instead.
            popWin?.contentView?.measure(0, 0)
            val measuredHeight =
                MpsUtils.toInt(popWin?.contentView?.measuredHeight)
            val height =
                if (measuredHeight > 0) measuredHeight else UIUtils.dip2px(
                    view.context, 300
                )

            if (loc > height) {
                popWin?.showAsDropDown(view, 0, 0, Gravity.LEFT)
            } else {
                popWin?.showAsDropDown(view, 0, -height - view.height, Gravity.LEFT)
            }
        }
    }

    /**
     * The rejection messages are listed in the same order as the permissions they belong to.
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun startPhotoCode() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_PICK)
    }

    /**
     * Loads the picked image and decodes it on an IO thread with ScanKit in photo mode. Nothing
     * decoded yields an empty string, and a load or decode error reaches the error consumer, so
     * both end in the same toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            showLoadingDialog()
            Observable.create<String> {
                val bitmap = MediaStore.Images.Media.getBitmap(mContext.contentResolver, intent?.data)
                val decodeRes = ScanUtil.decodeWithBitmap(
                    mContext, bitmap, HmsScanAnalyzerOptions.Creator()
                        .setPhotoMode(true).create()
                )
                // The check uses originalValue of the first result, but the emitted text is its
                // showResult.
                if (decodeRes == null || decodeRes.isEmpty() || decodeRes[0] == null || TextUtils.isEmpty(
                        decodeRes[0].originalValue
                    )
                ) {
                    it.onNext("")
                } else {
                    it.onNext(decodeRes[0].showResult)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    if (it.isNullOrBlank()) {
                        ToastUtils.showToast("未发现条形码/二维码")
                    } else {
                        // A found code takes the same path as a camera scan: the camera is paused
                        // and the code is reported.
                        dealScanCallBack(it)
                    }
                }, Consumer {
                    hideLoadingDialog()
                    ToastUtils.showToast("未发现条形码/二维码")
                })
        }
    }

    /**
     * Restarts preview and decoding 500 ms after the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skuAddSuccess(event: EventResumeCapture) {
        Handler().postDelayed({
            onRestartCamera()
        }, 500)
    }

    /**
     * Closes this screen when a selection-complete event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompleteSelection(event: EventCompleteSelection) {
        finish()
    }

    /**
     * Shows this screen's loading dialog when the event is posted; the matching hide event below
     * closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowLoadingDialog(event: EventShowLoadingDialog) {
        showLoadingDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventHideLoadingDialog(event: EventHideLoadingDialog) {
        hideLoadingDialog()
    }

}
