/*
 * Lets the user build or edit one stock-take record and submit it. The record comes from the
 * static Constants.intentData, and its skuList is shown in an InventoryMakeAdapter. Rows are
 * changed by the plus and minus buttons, by remark and delete actions, and by scan or search
 * results that arrive as EventBus events tagged Constants.INVENTORY_COMING. Incoming SKUs are
 * merged into existing rows by goodsId and skuId, and the rest are prepended. Most edits change
 * orderData.skuList and then only notify the adapter, so the adapter and the record must share
 * that list. For that reason initData has to set orderData before initAdapter binds its skuList.
 */
package com.peltafen.main.inventory

import android.Manifest
import android.media.MediaPlayer
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.permission.Permission
import com.peltafen.common.utils.AppManager
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.MainProductRemarksDialog
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.ActionSheetDialog
import com.peltafen.view.view.dialog.BtnProdTipsListener
import com.peltafen.view.view.dialog.ProductAddTipsDialog
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.uber.autodispose.AutoDispose
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.InventoryCountChangeEvent
import com.syvolio.core.data.InventoryListRefreshEvent
import com.syvolio.core.data.InventoryProductBean
import com.syvolio.core.data.InventoryRecordBean
import com.syvolio.core.data.InventoryRecordBeanRequest
import com.syvolio.core.data.InventoryRecordRefreshEvent
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductIsSku
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.refresh.ClassicsHeader
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.HtmlUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MoveViewUtils
import com.syvolio.core.utils.MpsUtils
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_inventory_make.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/inventory/InventoryMakeActivity")
class InventoryMakeActivity<T> : BaseActivity(), View.OnClickListener {

    val SCAN_REQUEST = 102
    /**
     * The record being edited. It starts empty, is replaced by initData, and is replaced again by
     * the server copy when a save hits the edit conflict; each time its skuList becomes the
     * adapter's data.
     */
    var orderData: InventoryRecordBean = InventoryRecordBean()
    lateinit var mAdapter: InventoryMakeAdapter
    /**
     * Decides whether setNewProductList and setTogether play the success sound.
     * ScanAddProductsEvent copies its own flag into this field, while ScanAddSku always sets it
     * back to true.
     */
    private var isPlayAudio = true
    /**
     * Created along with the activity from the application context, and released and set to null
     * in onDestroy. MediaPlayer.create returns null when it fails, which playAddSuccessVoice
     * tolerates through its catch.
     */
    var player: MediaPlayer? =
        MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)

    override fun getLayoutId(): Int {
        return R.layout.activity_inventory_make
    }

    override fun initData() {
        // The record is passed through a static field, not intent extras; onDestroy clears it. If
        // it is null, orderData stays an empty bean with no storage. If it holds another type, the
        // cast throws.
        val data = Constants.intentData
        if (data != null) {
            data as InventoryRecordBean
            tv_storage.text = data.storageName
            tv_name.text = data.creatorName
            orderData = data
        }
    }

    override fun initView() {
        super.initView()
        initAdapter()
        initListener()
        MoveViewUtils().initProductChoseLotion(this, iv_product_chose)
    }

    /**
     * The position is the one captured when the action sheet opened. Removing through the adapter
     * also drops the row from the list that dealRequest later submits. The posted event makes
     * onInventoryCountChangeEvent recompute the total.
     */
    private fun removeItemData(position: Int) {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    mAdapter.remove(position)
                    EventBus.getDefault().post(InventoryCountChangeEvent())
                }

                override fun onBtnCancelClick() {
                }
            })
            .show()
    }

    private fun showRemarkDialog(position: Int) {
        // The remark is written into the row bean itself, so it is included in the next save
        // without any other step.
        var data1: ProductBeanNew? = mAdapter.data[position] as ProductBeanNew
        val remarks: String? = data1?.remark
        // A missing storage id is passed to the remarks dialog as an empty string.
        val storageId = orderData.storageId ?: ""
        MainProductRemarksDialog(mContext, storageId, remarks)
            .setBtnOkListener_2(object : MainProductRemarksDialog.BtnRemarksListener {
                override fun onAddButtonClick(et_data: String) {
                    data1?.remark = et_data
                    mAdapter.notifyDataSetChanged()
                }

            }).show()
    }

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        // One-time hint shown once per login name. The preference key is the login name followed
        // by SOF_SRL_REFRESH, so a second account on the same device sees the hint again.
        srl_list.setRefreshHeader(ClassicsHeader(mContext))
        var hasAlreadyShow = SpUtils.getBoolean(
            GlobalApplication.getContext(),
            MUserManager.getLoginName() + "SOF_SRL_REFRESH"
        )
        if (!hasAlreadyShow) {
            // Shows the header by triggering a refresh, finishes it after 2000 ms, and stores the
            // flag. Only then are the real pull listeners installed, so the first automatic pull
            // cannot trigger their toasts.
            srl_list.autoRefresh()
            srl_list.postDelayed(Runnable {
                srl_list.finishRefresh()
                hasAlreadyShow = true
                SpUtils.saveBoolean(
                    GlobalApplication.getContext(),
                    MUserManager.getLoginName() + "SOF_SRL_REFRESH",
                    true
                )
                initSrlListRefresh()
            }, 2000)
        } else {
            initSrlListRefresh()
        }
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(2))
        mAdapter = InventoryMakeAdapter()
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        // Binds the record's own skuList, which later in-place edits to orderData.skuList rely on,
        // then computes the initial total before the list is shown.
        mAdapter.setNewData(orderData.skuList)
        changeBottomData()
        rv_list.adapter = mAdapter
        // A long press opens a non-cancelable sheet with remark and delete. Returning true
        // consumes the press, so no normal click follows it.
        mAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            ActionSheetDialog(mContext).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue,
                    { which: Int ->
                        showRemarkDialog(position)
                    })
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                    { which: Int ->
                        removeItemData(position)
                    }).show()
            true
        }
        mAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ProductBeanNew
            when (view.id) {
                R.id.tv_sub -> {
                    // Minus stops at 0 and returns before the event or refresh, so tapping a 0 row
                    // does nothing. A row counted down to 0 stays in the list; only
                    // removeScanProduct deletes zero rows.
                    if (data.num == 0) {
                        return@OnItemChildClickListener
                    } else {
                        data.num = data.num - 1
                    }
                }
                R.id.tv_add -> {
                    data.num = data.num + 1
                }
            }
            // The total is recomputed through the event, and only the touched row is redrawn, with
            // the bean passed as the payload.
            EventBus.getDefault().post(InventoryCountChangeEvent())
            adapter.notifyItemRangeChanged(position, 1, data)
        })
    }

    fun initSrlListRefresh() {
        // A pull never loads anything: the refresh is finished at once and rebounds in 1 ms. The
        // pull only serves to show the toast and toggle not_visible.
        srl_list.setReboundDuration(1)
        srl_list.setOnRefreshListener { srl_list.finishRefresh() }
        // ref lives in this method's scope and loo in the listener object. Each flips once, so the
        // hide-on-pull and show-on-release actions happen only the first time for the life of this
        // listener.
        var ref = false
        srl_list.setOnMultiListener(object : OnMultiListener {
            var loo = false
            override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterMoving(
                footer: RefreshFooter?,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                footerHeight: Int,
                maxDragHeight: Int
            ) {
            }

            override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                when (newState) {
                    RefreshState.PullDownToRefresh -> {
                        if (!ref) {
                            ref = true
                            ToastUtils.showToast("下拉刷新页面数据")
                            not_visible.visibility = View.GONE
                        }
                    }
                    RefreshState.ReleaseToRefresh -> {
                        if (!loo) {
                            loo = true
                            ToastUtils.showToast("下拉刷新页面数据")
                            not_visible.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
            }

            override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

        })
    }

    /**
     * 扫描
     */
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun scanAddClick() {
        if (mContext != null && mContext is BaseActivity) {
            JumpUtil.jumpCaptureActivity(Constants.INVENTORY_COMING, orderData.storageId)
        }
    }

    private fun initListener() {
        iv_product_chose.setOnClickListener(this)
        tv_clean.setOnClickListener(this)
        // Taps on confirm are throttled to one per second, and the subscription is disposed with
        // the activity's scope.
        RxView.clicks(btn_confirm).throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                if (MpsUtils.checkHasStoragePermission(orderData.storageId)) {
                    return@subscribe
                }
                // An empty list is refused with a toast. Otherwise the whole current orderData is
                // sent, including rows whose count is 0.
                if (mAdapter.data.size == 0) {
                    ToastUtils.showToast("请选择商品")
                } else {
                    inventorySave(orderData)
                }
            }) { throwable: Throwable? -> }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clean -> {
                // Clearing the adapter data also empties orderData.skuList, because they are the
                // same list. The total is set to 0 directly rather than through changeBottomData.
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                tv_total_num.text = Html.fromHtml("合计数量：" + HtmlUtils.formatPrimary("0"))

            }
            R.id.iv_product_chose -> {
                // Searching is tied to the record's storage, so without a storage id the user is
                // only asked to choose one.
                val storageId = orderData.storageId
                if (storageId != null) {
                    JumpUtil.jumpProductSearchActivityForInventory(storageId)
                } else {
                    ToastUtils.showToast("请选择仓库")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInventoryCountChangeEvent(event: InventoryCountChangeEvent) {
        changeBottomData()
    }

    /**
     * 底部刷新
     */
    private fun changeBottomData() {
        // The total is the sum of num over every row. For example, rows of 2, 3 and 0 show a total
        // of 5.
        var number = 0
        for (p in mAdapter.data) {
            number += p.num
        }
        tv_total_num.text = Html.fromHtml("合计数量：" + HtmlUtils.formatPrimary(number.toString()))
    }


    /**
     * 类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductsAddEvent(productsEvent: ScanAddProductsEvent) {
        // Other screens post the same event classes, so only events of type INVENTORY_COMING are
        // handled here.
        if (productsEvent.type == Constants.INVENTORY_COMING) {
            isPlayAudio = productsEvent.isPlayAudio
            onSkuAddEventData(productsEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        if (event.type == Constants.INVENTORY_COMING) {
            isPlayAudio = true
            // A single scanned SKU always counts as 1. setTogether adds it to a matching row or
            // prepends it as a new row.
            event.productBeanNew.num = 1
            setTogether(arrayListOf(event.productBeanNew))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRemoveEvent(event: ScanRemoveSku) {
        if (event.type == Constants.INVENTORY_COMING) {
            removeScanProduct(event.productBeanNew)
        }
    }

    /**
     * The scanned quantity is subtracted from the first row with the same skuId only. For example,
     * a row of 3 minus a scan of 1 becomes 2, and a row of 1 becomes 0.
     */
    private fun removeScanProduct(productBeanNew: ProductBeanNew) {
        for (p in mAdapter.data) {
            if (p.skuId == productBeanNew.skuId) {
                p.num = p.num - productBeanNew.num
                break
            }
        }
        // Every row at exactly 0 is then removed, including rows the user had already counted down
        // to 0 by hand. Rows that went below 0 are kept.
        val iterator = mAdapter.data.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.num == 0) {
                iterator.remove()
            }
        }
        mAdapter.notifyDataSetChanged()
        changeBottomData()
    }

    fun getScanData(data: String) {
        // The loading dialog opened here is hidden in whichever callback finishes the request,
        // including the ones in getSkuDataAdd.
        showLoadingDialog()
        // Codes containing SKU go straight to the SKU lookup. Any other code is first checked on
        // the server: if it maps to a SKU, its scanCode is looked up; if not, the SKU store stock
        // page opens for the raw code with type INVENTORY_COMING.
        if (data.startsWith("SKU") || data.contains("SKU")) {
            getSkuDataAdd(data)
        } else {
            MyRetrofit.createWarehouse
                .productIsSKUSearch(data)
                .compose(RxSchedulers.compose<ProductIsSku>())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ bean: ProductIsSku ->
                    hideLoadingDialog()
                    if (bean.isSku) {
                        getSkuDataAdd(bean.scanCode)
                    } else {
                        JumpUtil.jumpSkuStoreStockActivity(
                            AppManager.getAppManager().currentActivity(),
                            data,
                            orderData.storageId ?: "",
                            Constants.INVENTORY_COMING,
                            "",
                            "",
                            "",
                            true
                        )
                    }
                }) { t: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), t.message)
                }
        }
    }

    private fun getSkuDataAdd(data: String) {
        MyRetrofit.createWarehouse
            .productSkuSearch(data, orderData.storageId ?: "")
            .compose(RxSchedulers.compose<ProductBeanNew>())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ bean: ProductBeanNew ->
                hideLoadingDialog()
                bean.num = 1
                checkSkuAndTogether(bean, 0)
            }) { t: Throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), t.message)
            }
    }

    private fun checkSkuAndTogether(productBeanNew: ProductBeanNew, i: Int) {
        productBeanNew.num = 1
        val arrayListOf = arrayListOf(productBeanNew)
        // A non-empty result means this SKU is already a row, so setTogether adds 1 to it.
        // Otherwise it is prepended as a new row.
        if (checkSkuSmae(arrayListOf).isNotEmpty()) {
            setTogether(arrayListOf)
        } else {
            setNewProductList(arrayListOf)
        }
    }

    fun onSkuAddEventData(productsEvent: ScanAddProductsEvent) {
        // Only the first element of code is used, so an empty list throws here. Its goods info is
        // expanded into one row per color and size. For example, 2 colors with 3 sizes each give 6
        // rows, and each count comes from afterNum, or 0 when that is null.
        val productBeanNew = productsEvent.code[0]
        val arrayListOf = ArrayList<ProductBeanNew>()
        productBeanNew.skulist.forEach {
            it.sizeStockList.forEach { skuStock ->
                arrayListOf.add(
                    ProductBeanNew(
                        goodsId = productBeanNew.goodsInfo.goodsId,
                        goodsName = productBeanNew.goodsInfo.goodsName,
                        manufacturerCode = productBeanNew.goodsInfo.manufacturerCode,
                        picUrl = productBeanNew.goodsInfo.picUrl,
                        size = skuStock.size,
                        color = it.color,
                        num = skuStock.afterNum ?: 0,
                        skuId = skuStock.skuId
                    )
                )
            }
        }
        // If any expanded row is already in the record, setTogether adds the duplicates into their
        // rows and prepends the rest. Otherwise all rows are prepended.
        if (checkSkuSmae(arrayListOf).isNotEmpty()) {
            setTogether(arrayListOf)
        } else {
            setNewProductList(arrayListOf)
        }
    }

    fun setNewProductList(shopData: List<ProductBeanNew>) {
        // New rows go to index 0, so the newest additions appear on top.
        orderData.skuList.addAll(0, shopData)
        // When the adapter is empty its list is bound again; otherwise a notify is enough, since
        // the rows were added to the shared list.
        if (mAdapter.data.isEmpty()) {
            mAdapter.setNewData(orderData.skuList)
        } else {
            mAdapter.notifyDataSetChanged()
        }
        // The scroll is posted so that it runs after the list has laid out the inserted rows.
        rv_list.post(Runnable {
            val rvList = rv_list
            rvList?.scrollToPosition(0)
        })

        changeBottomData()
        ToastUtils.showToast("添加成功")
        // EventResumeCapture tells the scanner to continue after each add.
        EventBus.getDefault().post(EventResumeCapture())

        if (isPlayAudio) {
            playAddSuccessVoice()
        }
    }

    private fun showSameProductDialog(checkSkuSameStr: String, skuData: ArrayList<ProductBeanNew>) {
        val activity = AppManager.getAppManager().currentActivity()
        var ref = true
        ProductAddTipsDialog(activity).setMsg(checkSkuSameStr)
            .setBtnProdTipsListener(object : BtnProdTipsListener {

                override fun onSubmitClick() {
                    ref = false
                    setTogether(skuData)
                }

                override fun onCancelClick() {
                    ref = false
                    EventBus.getDefault().post(EventResumeCapture())
                }
            }).show()
    }

    /**
     * Only rows whose goodsId equals that of the first incoming item are checked, so all of
     * skuData is treated as one goods. Each incoming SKU found in such a row is added to that
     * row's count and removed from the caller's list. For example, an existing A=2 with incoming
     * A=1 and B=1 gives A=3, and B is prepended.
     */
    fun setTogether(skuData: ArrayList<ProductBeanNew>) {
        for (p in orderData.skuList) {
            // The isNotEmpty check guards skuData[0], because the loop below empties skuData as it
            // merges.
            if (skuData.isNotEmpty() && p.goodsId == skuData[0].goodsId) {
                val it = skuData.iterator()
                while (it.hasNext()) {
                    val sData = it.next()
                    if (p.skuId == sData.skuId) {
                        p.num = p.num + sData.num
                        it.remove()
                    }
                }
            }
        }
        if (skuData.isNotEmpty()) {
            orderData.skuList.addAll(0, skuData)
        }
        // Unlike setNewProductList, this does not scroll to the top and does not rebind an empty
        // adapter.
        mAdapter.notifyDataSetChanged()
        changeBottomData()
        ToastUtils.showToast("添加成功")
        EventBus.getDefault().post(EventResumeCapture())

        if (isPlayAudio) {
            playAddSuccessVoice()
        }

    }

    /**
     * Returns the color;size pairs of incoming SKUs that are already rows of the same goods, each
     * followed by a space, for example red;M. Each skuId is listed once, which is checked against
     * the skuID buffer. An empty string means no duplicates, and the callers only test for
     * emptiness.
     */
    fun checkSkuSmae(skuData: ArrayList<ProductBeanNew>): String {
        val ss = StringBuffer()
        val skuID = StringBuffer()
        for (p in orderData.skuList) {
            if (skuData.isNotEmpty() && p.goodsId == skuData[0].goodsId) {
                for (sData in skuData) {
                    if (p.skuId == sData.skuId) {
                        val skuId = sData.skuId ?: ""
                        if (!skuID.contains(skuId)) {
                            skuID.append(sData.skuId)
                            skuID.append(" ")
                            ss.append(sData.color)
                            ss.append(";")
                            ss.append(sData.size)
                            ss.append(" ")
                        }
                    }
                }
            }
        }
        return if (ss.isNotEmpty()) {
            ss.toString()
        } else {
            ""
        }

    }

    private fun inventorySave(orderDataIn: InventoryRecordBean) {
        showLoadingDialog()
        var requestData = dealRequest(orderDataIn)
        val create = MyRetrofit.create
        // A record without takeStockRecordId is created; otherwise it is updated. The request also
        // carries the record's version.
        val or = if (requestData.takeStockRecordId.isNullOrEmpty()) {
            create.addInventoryRecord(requestData)
        } else {
            create.updateInventoryRecord(requestData)
        }
        val rxSubscribe = or.compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), "提交成功")
                EventBus.getDefault().post(InventoryListRefreshEvent())
                EventBus.getDefault().post(InventoryRecordRefreshEvent())
                // On success both the list screen and the record screen are told to refresh, and
                // this screen closes.
                finish()
            }) { e ->
                hideLoadingDialog()
                // In the conflict case the latest record is fetched and replaces orderData and the
                // adapter list. The user then checks the data and presses confirm again, which
                // sends the refreshed record.
                if (e is DealException && e.code == "790101") {
                    // 该盘点记录已被编辑
                    val josnCheckObj = MyRetrofit.create.getInventoryRecord(requestData.takeStockRecordId!!)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe({
                            ToastUtils.showToast("已有人编辑该记录，已为您刷新内容，请核对后重新编辑")
                            orderData = it
                            mAdapter.setNewData(it.skuList)
                            changeBottomData()
                        }) { throwable: Throwable ->
                            ToastUtils.showToast(throwable.message)
                        }
                    // Both subscriptions are also registered with rxManager, in addition to being
                    // auto-disposed.
                    rxManager.subscribe(josnCheckObj)
                } else {
                    ToastUtils.showToast(e.message)
                }
            }
        rxManager.subscribe(rxSubscribe)

    }

    /**
     * Maps each row to a request item with goodsId, num, remark, skuId and
     * takeStockRecordDetailId. The order of the rows and any rows at 0 are kept as they are.
     */
    private fun dealRequest(orderDataIn: InventoryRecordBean): InventoryRecordBeanRequest {
        val skuList = ArrayList<InventoryProductBean>()
        for (sku in orderDataIn.skuList) {
            skuList.add(
                InventoryProductBean(
                    sku.goodsId,
                    sku.num,
                    sku.remark,
                    sku.skuId,
                    sku.takeStockRecordDetailId
                )
            )
        }
        return InventoryRecordBeanRequest(
            orderDataIn.takeStockRecordId,
            orderDataIn.takeStockId,
            orderDataIn.storageId,
            orderDataIn.version,
            skuList
        )
    }

    /**
     * 盘点成功语音
     */
    fun playAddSuccessVoice() {
        try {
            // If player is null, the forced non-null access throws, and the catch turns that into
            // no sound. A sound already playing is not restarted, so quick repeated adds give a
            // single play.
            if (!player?.isPlaying!!) {
                player?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The player is released and set to null, and the static record is cleared so a later
        // launch does not pick up this record.
        player?.release()
        player = null
        Constants.intentData = null
    }
}
