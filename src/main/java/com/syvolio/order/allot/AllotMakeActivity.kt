/*
 * Builds a new stock transfer order, or edits an existing one: the user picks an outbound and an
 * inbound warehouse, collects products and submits. `allotData` holds the order header and
 * `mAdapter.data` holds the working product list; scan and copy events from EventBus add, merge,
 * subtract or replace rows in that list. The confirm button runs a fixed chain: warehouse and
 * quantity checks, then `getValidSkuIds`, then `checkNeedStockCheck`. That leads either to
 * `getGoodsStockNum` and its stock dialog, or to `warehouseDataDeal`. `warehouseDataDeal` then
 * opens `AllotOutTypeActivity` or calls `warehousingSave`. `choseType` records which warehouse
 * popup is open, so tapping the same field twice closes it.
 */
package com.syvolio.order.allot

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.common.permission.Permission
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.ActionSheetDialog
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.uber.autodispose.autoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.ScanAddProductsEvent
import com.syvolio.core.data.AllotDetailRefreshEvent
import com.syvolio.core.data.AllotMakeFinishEvent
import com.syvolio.core.data.AllotOrderCopyEvent
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.AllotOrderReq
import com.syvolio.core.data.AllotPrintEvent
import com.syvolio.core.data.AllotProductBeanReq
import com.syvolio.core.data.AllotProductSkuAos
import com.syvolio.core.data.EventResumeCapture
import com.syvolio.core.data.OrderSkuReturn
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.ScanAddSku
import com.syvolio.core.data.ScanRemoveSku
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.ProductStockCheckDialog
import com.syvolio.core.refresh.ClassicsHeader
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MoveViewUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.allot.out.AllotOutTypeActivity
import com.syvolio.order.dialog.ProductRemarksDialog

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_allot_make.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered with ARouter under this path. The type parameter `T` is used only to cast the
 * storehouse list for `searchAdapter`.
 */
@Route(path = "/order/AllotMakeActivity")
class AllotMakeActivity<T> : BaseActivity(), View.OnClickListener {
    /**
     * Its `data` list is the live product list. Submission, scan events and the stock dialog all
     * mutate it in place and then notify the adapter.
     */
    lateinit var mAdapter: AllotMakeAdapter
    /**
     * Starts as the intent extra or an empty order. `onOrderCopyEvent` replaces it, and
     * `warehouseDataDeal` overwrites its `goodsList` with a filtered copy just before saving.
     */
    lateinit var allotData: AllotOrderData
    private var searchAdapter: AllotMakeSearchDataAdapter<T>? = null
    /**
     * `MediaPlayer.create` returns null when it fails, so this can be null from the start.
     * `onDestroy` releases it and sets it to null.
     */
    var player: MediaPlayer? = MediaPlayer.create(GlobalApplication.getContext(), R.raw.voice_add_success)
    /**
     * 0 means no popup is open. `setSearchPopLocation` sets it, and `hidePopStorageWindow` or a
     * second tap on the same field clears it.
     */
    var choseType = 0 //1: 调出选择  2：调入选择
    /**
     * Scan-product events copy their own flag into this field. Single-SKU add events always reset
     * it to true before merging.
     */
    private var isPlayAudio = true;
    /**
     * Read once in `initData`. Submission goes to the outbound screen only when this flag and the
     * checkbox are both true.
     */
    var needSend = false
    override fun getLayoutId(): Int {
        return R.layout.activity_allot_make
    }

    override fun initData() {
        needSend = MpsUtils.configIsEnable(Constants.systemConfigMap.get(Constants.SYSTEM_OUTPUT_ALLOT_NEED_SEND))
        // A missing extra means a brand-new order. An order passed in without an id is still
        // titled as new, and only a non-empty id is titled as an edit.
        var data = intent?.getSerializableExtra("allotData") as AllotOrderData?
        if (data == null) {
            data = AllotOrderData()
            // Type 3 fills only the outbound warehouse with a default and never opens the popup.
            getStorehouseManagerData(3)
        } else {
            tv_store_out.text = data.outStorageName
            tv_store_in.text = data.inStorageName
            btn_confirm.text = "保存"
            if (data.id.isNullOrEmpty()) {
                tv_title.text = "新建调拨单"
            } else {
                tv_title.text = "编辑调拨单"
            }
        }
        // `initAdapter` reads `allotData.goodsList`, so this lateinit must be assigned before
        // `initView` runs. Otherwise access throws `UninitializedPropertyAccessException`.
        allotData = data
    }

    override fun initView() {
        super.initView()
        // The send checkbox appears only with the outbound permission. Its starting state comes
        // from the "config" preferences and defaults to checked when the key is absent.
        if (!Constants.rolePermissionData.contains(RolePermission.ALLOT_OUTBOUND_DELIVERY)) {
            cb_select.visibility = View.GONE
        } else {
            cb_select.visibility = View.VISIBLE
            cb_select.isChecked = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("KEY_ALLOT_SEND", true)
        }
        initAdapter()
        initListener()
        MoveViewUtils().initProductChoseLotion(this, iv_product_chose)
    }

    /**
     * Removes the row only after the user confirms. `position` is captured when the menu opens, so
     * the list must not change while the dialog is showing.
     */
    private fun removeItemData(position: Int) {
        PSMsgDialog(mContext).setTitle("温馨提示").setMsg("是否确认删除？").setBtnOkListener_2(object : BtnMsgOkListener {
            override fun onBtnCancelClick() {}
            override fun onBtnOkClick() {
                mAdapter.remove(position)
            }
        }).show()
    }

    /**
     * A position of 0 or more edits that row's remark (dialog type 1). A negative position, as the
     * remark button passes with -1, edits the order-wide remark (type 2). The outbound warehouse
     * id, or "" when none is set, goes to the dialog.
     */
    fun showRemarkDialog(position: Int) {
        var data: ProductBeanNew? = null
        var remark: String? = ""
        val supplierId = allotData.outStorageId ?: ""
        var type = 1
        if (position >= 0) {
            data = (mAdapter.data[position]) as ProductBeanNew
            remark = data?.remark ?: ""
        } else {
            type = 2
            remark = allotData.remark
        }
        ProductRemarksDialog(mContext, supplierId, remark, type).setBtnOkListener_2(object : ProductRemarksDialog.BtnRemarksListener {
            override fun onBtnOkClick(remarks: String?) {
                if (position >= 0) {
                    // Writes into the row object in place, then refreshes just that row.
                    data?.remark = remarks
                    mAdapter.notifyItemChanged(position)
                } else {
                    // A null result from the dialog is stored as an empty order remark.
                    allotData.remark = remarks ?: ""
                }
            }

            override fun onBtnCancelClick() {}
        }).show()
    }

    private fun initAdapter() {
        //下拉刷新
        srl_list.setRefreshHeader(ClassicsHeader(mContext))
        // Pull-down exists only to collapse the warehouse popup; see `initSrlListRefresh`.
        initSrlListRefresh()

        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
            }
        })
        // The adapter receives the total-count TextView. Submission later reads
        // `mAdapter.totalNum` to reject an order whose total is zero.
        mAdapter = AllotMakeAdapter(findViewById(R.id.tv_total_num))
        mAdapter.setNewData(allotData.goodsList)
        rv_list.adapter = mAdapter
        // A long press offers Remark and Delete. Returning true consumes the event so no ordinary
        // click follows.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                showRemarkDialog(position)
            }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                removeItemData(position)
            }).show()
            return@setOnItemLongClickListener true
        }
        // Only the `fl_shade` child triggers deletion, and it goes through the same confirmation
        // dialog.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl_shade) {
                removeItemData(position)
            }
        }
        recycle_search.layoutManager = LinearLayoutManager(mContext)
        val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        recycle_search.addItemDecoration(itemDecoration)
        searchAdapter = AllotMakeSearchDataAdapter()
        recycle_search.adapter = searchAdapter
        // `choseType` decides which side the chosen warehouse fills: 1 writes the outbound fields,
        // anything else writes the inbound fields. Items that are not `StorehouseBean` change
        // nothing, but the popup still closes.
        searchAdapter?.setOnItemClickListener { adapter, view, position ->
            val dataBean = adapter.data[position]
            if (dataBean is StorehouseBean) {
                if (choseType == 1) {
                    tv_store_out.text = dataBean.storageName
                    allotData.outStorageId = dataBean.id
                    allotData.outStorageName = dataBean.storageName
                } else {
                    tv_store_in.text = dataBean.storageName
                    allotData.inStorageId = dataBean.id
                    allotData.inStorageName = dataBean.storageName
                }
            }
            hidePopStorageWindow()
        }
    }

    private fun initListener() {
        iv_product_chose.setOnClickListener(this)
        tv_store_out.setOnClickListener(this)
        tv_store_in.setOnClickListener(this)
        tv_remark.setOnClickListener(this)
        tv_clean.setOnClickListener(this)

        // `throttleFirst` drops repeat taps within one second. The checks run in this order: both
        // warehouses set, warehouses different, list non-empty, total quantity above zero; only
        // then does SKU validation start.
        RxView.clicks(btn_confirm).throttleFirst(1, TimeUnit.SECONDS).autoDispose(scopeProvider).subscribe(Consumer<Any> {
            if (allotData.outStorageId.isNullOrEmpty()
                    || allotData.inStorageId.isNullOrEmpty()) {
                ToastUtils.showToast("请选择仓库")
            } else if (allotData.outStorageId == allotData.inStorageId) {
                ToastUtils.showToast("调出调入仓重复，请修改")
            } else if (mAdapter.data.size == 0) {
                ToastUtils.showToast("请选择商品")
            } else if (mAdapter.totalNum == 0) {
                ToastUtils.showToast("请选择商品数量")
            } else {
                val data = mAdapter.data
                getValidSkuIds(data)
            }
        }, Consumer {})
        // A touch-down on the list closes the warehouse popup. Returning false lets the list still
        // scroll and click as usual.
        rv_list.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hidePopStorageWindow()
            }
            false
        })
    }

    /**
     * Types 1 and 3 query the standard search path and type 2 queries the all-storages path,
     * always as one page of up to 1000 entries. Type 3 picks a default outbound warehouse; types 1
     * and 2 fill and show the popup.
     */
    private fun getStorehouseManagerData(type: Int) {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        val path = if (type == 1 || type == 3) {//3 默认获取已启用的
            "/base/storage/standard/search"
        } else {
            "/base/storage/searchAll"
        }
        MyRetrofit.create.getStorehouseManagerData(path, map).compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe(Consumer { dataBeanResultData ->
                    hideLoadingDialog()
                    // With exactly one warehouse it is chosen outright. With several, each one
                    // flagged `isDefault` is assigned in turn, so the last flagged one wins; for
                    // example, [A, B(default), C(default)] selects C. With no flagged warehouse
                    // nothing is selected.
                    if (type == 3) {//3 默认获取已启用的
                        dataBeanResultData?.list?.let {
                            if (!it.isNullOrEmpty()) {
                                if (it.size == 1) {
                                    tv_store_out.text = it[0].storageName
                                    allotData.outStorageId = it[0].id
                                    allotData.outStorageName = it[0].storageName
                                } else {
                                    it.forEach { item ->
                                        if (item.isDefault) {
                                            tv_store_out.text = item.storageName
                                            allotData.outStorageId = item.id
                                            allotData.outStorageName = item.storageName
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Positions the popup and sets `choseType` before the list is filled.
                        setSearchPopLocation(type)
                        if (searchAdapter != null) {
                            // An unchecked cast of the storehouse list to `List<T>`, as
                            // `searchAdapter` expects.
                            searchAdapter!!.setNewData(dataBeanResultData?.list as List<T>)
                        }
                    }
                }, Consumer { throwable ->
                    hideLoadingDialog()
                    cv_supplier.visibility = View.VISIBLE
                    searchAdapter?.setNewData(null)
                })
    }

    /**
     * Copies the current constraints and pins the card's left, top and right edges under the
     * tapped warehouse field. For types other than 1 or 2 the constraints stay as they were, but
     * `choseType` is still stored and the card is shown.
     */
    private fun setSearchPopLocation(type: Int) {
        val set = ConstraintSet()
        set.clone(cl_layout)
        choseType = type
        when (type) {
            1 -> {
                set.connect(cv_supplier.id, ConstraintSet.LEFT, tv_store_out.id, ConstraintSet.LEFT)
                set.connect(cv_supplier.id, ConstraintSet.TOP, tv_store_out.id, ConstraintSet.BOTTOM)
                set.connect(cv_supplier.id, ConstraintSet.RIGHT, tv_store_out.id, ConstraintSet.RIGHT)
            }
            2 -> {
                set.connect(cv_supplier.id, ConstraintSet.LEFT, tv_store_in.id, ConstraintSet.LEFT)
                set.connect(cv_supplier.id, ConstraintSet.TOP, tv_store_in.id, ConstraintSet.BOTTOM)
                set.connect(cv_supplier.id, ConstraintSet.RIGHT, tv_store_in.id, ConstraintSet.RIGHT)
            }
        }
        set.applyTo(cl_layout)
        cv_supplier.visibility = View.VISIBLE
    }

    /**
     * The popup is hidden first on every click. `choseType` survives only for the two warehouse
     * fields, which makes them toggles. Example: tap outbound with 0, fetch type 1, popup open,
     * `choseType` 1; tap outbound again, 1 resets to 0 and the popup stays hidden. Tapping inbound
     * while 1 is set fetches type 2 instead.
     */
    override fun onClick(v: View?) {
        cv_supplier.visibility = View.GONE
        if (v?.id != R.id.tv_store_out && v?.id != R.id.tv_store_in) {
            choseType = 0
        }
        when (v?.id) {
            R.id.tv_remark -> showRemarkDialog(-1)
            R.id.tv_clean -> {
                // Clears the list in place and writes the total label directly, since a full
                // refresh is used rather than the adapter's remove path.
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                tv_total_num.text = "合计数量：0件"
            }
            R.id.tv_store_out -> {
                if (choseType != 1) {
                    getStorehouseManagerData(1)
                } else {
                    choseType = 0
                }
            }
            R.id.tv_store_in -> {
                if (choseType != 2) {
                    getStorehouseManagerData(2)
                } else {
                    choseType = 0
                }
            }
            R.id.iv_product_chose -> {
                // Only null is rejected here, so an empty outbound id would still open the product
                // search.
                if (allotData.outStorageId != null) {
                    JumpUtil.jumpProductSearchActivityForAllot(allotData.outStorageId!!)
                } else {
                    ToastUtils.showToast("请选择仓库")
                }
            }
        }
    }

    fun hidePopStorageWindow() {
        cv_supplier.visibility = View.GONE
        choseType = 0
    }


    /**
     * 校验商品有效性
     */
    fun getValidSkuIds(productVos: MutableList<ProductBeanNew>) {
        // Collects each distinct, non-null SKU id across all products and sends them to the
        // server. The `Consumer` is then given the list of ids the server returns as valid.
        showLoadingDialog()
        val map = HashMap<String, Any>()
        val skuIds = mutableListOf<String>()
        productVos.forEach {
            it.skuList.forEach { skuBean ->
                if (!skuIds.contains(skuBean.skuId)) {
                    skuBean.skuId?.let { it1 -> skuIds.add(it1) }
                }
            }
        }
        map["skuIds"] = skuIds
        rxManager.subscribe(MyRetrofit.create.getValidSkuIds(map).compose(RxSchedulers.compose())
                .autoDispose(scopeProvider).subscribe(Consumer<List<String>> {
                    hideLoadingDialog()
                    // A product stays enabled when any of its SKUs is in the returned list or in
                    // `beforeEditSkuId`. Example: s1 valid and s2 neither valid nor previously
                    // held gives the product enabled, s1 enabled and s2 disabled. If every SKU
                    // fails, only the product is disabled and the SKU flags are left as they were.
                    productVos.forEach { productBeanNew ->
                        var allDisjied = true
                        productBeanNew.skuList.forEach { skuBean ->
                            if (it.contains(skuBean.skuId) || (allotData.beforeEditSkuId?.isNotEmpty() == true && allotData.beforeEditSkuId?.contains(skuBean.skuId) == true)) {
                                allDisjied = false
                            }
                        }
                        if (allDisjied) {
                            productBeanNew.isEnable = false
                        } else {
                            productBeanNew.isEnable = true
                            productBeanNew.skuList.forEach { skuBean ->
                                if (it.contains(skuBean.skuId) || (allotData.beforeEditSkuId?.isNotEmpty() == true && allotData.beforeEditSkuId?.contains(skuBean.skuId) == true)) {
                                    skuBean.isEnable = true
                                } else {
                                    skuBean.isEnable = false
                                }
                            }
                        }
                    }
                    // Any collected id that is neither valid nor previously held stops submission;
                    // the list is redrawn so the disabled flags show. Otherwise the stock check
                    // continues.
                    if (skuIds.any { id -> !it.contains(id) && allotData.beforeEditSkuId?.contains(id) != true }) {
                        mAdapter.notifyDataSetChanged()
                        ToastUtils.showToast("失效商品，请删除")
                    } else {
                        checkNeedStockCheck()
                    }
                }, Consumer { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                }))
    }

    /*校验调拨出是否超卖 start*/
    private fun checkNeedStockCheck() {
        // When the oversell config is enabled, the stock query is skipped and the order goes
        // straight to saving.
        if (MpsUtils.configIsEnable(Constants.systemConfigMap.get(Constants.SYSTEM_SALE_OVERSELL))) {
            warehouseDataDeal()
        } else {
            getGoodsStockNum()
        }
    }

    /**
     * Gives every SKU across all products a running `uniqueId` (0, 1, 2…). The server's answer and
     * the dialog's choices map back to rows through this id.
     */
    private fun getGoodsStockNum() {
        showLoadingDialog()
        val map = HashMap<String, Any>()
        val list = ArrayList<OrderSkuReturn>()
        var index = 0
        mAdapter.data.forEach {
            it.skuList.forEach { sku ->
                val num = if (allotData.isEdit) {
                    // When editing, only the increase beyond what the order already held is
                    // checked. Example: `applyNum` 10 with 4 held before editing requests 6; a
                    // value below zero is possible when quantity was reduced.
                    sku.applyNum - (allotData?.beforeEditSkuStock?.get(sku.skuId) ?: 0)
                } else {
                    sku.applyNum
                }
                sku.uniqueId = index
                list.add(OrderSkuReturn(sku.skuId, sku.uniqueId, null, null, num, null))
                index++
            }
        }
        map["aoList"] = list
        val warehouseId = allotData.outStorageId
        map["storageId"] = warehouseId ?: ""
        map["type"] = 2
        rxManager.subscribe(MyRetrofit.create.getGoodsStockNum(map).compose(RxSchedulers.compose())
                .autoDispose(scopeProvider).subscribe(Consumer<ArrayList<OrderSkuReturn>> {
                    hideLoadingDialog()
                    // A non-empty reply is treated as SKUs that need the stock dialog. An empty
                    // reply goes straight to saving.
                    if (it.isNotEmpty()) {
                        val tList = mutableListOf<ProductBeanNew>()
                        for (d in mAdapter.data) {
                            for (sku in d.skuList) {
                                for (addSku in it) {
                                    if (sku.skuId == addSku.skuId) {
                                        if (!allotData?.beforeEditSkuStock.isNullOrEmpty()) {
                                            // The stock already held by this order counts as
                                            // available again. Example: `realStockNum` 3 plus 4
                                            // held gives `maxStockNum` 7. This branch depends on
                                            // `beforeEditSkuStock` being non-empty, not on
                                            // `isEdit`.
                                            sku.maxStockNum = (addSku.realStockNum
                                                    ?: 0) + (allotData?.beforeEditSkuStock?.get(sku.skuId) ?: 0)
                                        } else {
                                            sku.maxStockNum = addSku.realStockNum ?: 0
                                        }
                                        // One dialog row per matching SKU, carrying the server's
                                        // `uniqueId` so the dialog result can find the adapter SKU
                                        // again.
                                        tList.add(ProductBeanNew(goodsId = d.goodsId, goodsName = d.goodsName, manufacturerCode = d.manufacturerCode,
                                                picUrl = d.picUrl, color = sku.color ?: "", size = sku.size ?: "", num = sku.applyNum,
                                                stockNum = sku.maxStockNum ?: 0, skuId = sku.skuId, uniqueId = addSku.uniqueId))
                                    }
                                }
                            }
                        }
                        showStockCantSaleDialog(tList)
                    } else {
                        warehouseDataDeal()
                    }
                }, Consumer { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                }))
    }

    private fun showStockCantSaleDialog(data: List<ProductBeanNew>) {
        // The dialog edits a deep copy, so the adapter changes only when OK is pressed. OK only
        // updates the list; the user has to press confirm again to resubmit.
        var productItems = DeepCopyUtils.copy(data)
        ProductStockCheckDialog(mContext, productItems, allotData.isEdit, false).setBtnOkListener_2(object : ProductStockCheckDialog.BtnListener {
            override fun onGoodsDelete(uniqueId: Int) {

            }

            override fun onBtnCancelClick() {

            }

            override fun onBtnOkClick(uniqueIds: List<Int>) {
                var iterator = mAdapter.data.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    var skuIterator = next.skuList.iterator()
                    while (skuIterator.hasNext()) {
                        val sku = skuIterator.next()
                        var needRemove = false
                        for (id in uniqueIds) {
                            // A SKU whose `uniqueId` was returned by the dialog is removed. Its
                            // product goes too as soon as its SKU list becomes empty.
                            if(sku.uniqueId!=null&&sku.uniqueId==id){
                                skuIterator.remove()
                                if(next.skuList==null||next.skuList.isEmpty()){
                                    iterator.remove()
                                }
                                needRemove = true
                                break
                            }
                        }
                        if(!needRemove){
                            // `return@irr` only skips to the next element. If several copies share
                            // a `uniqueId`, the last one's `num` ends up in `applyNum`.
                            productItems.forEach irr@{ itt ->
                                if (sku.uniqueId == itt.uniqueId) {
                                    sku.applyNum = itt.num
                                    return@irr
                                }
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
            }

        }).show()
    }

    private fun warehouseDataDeal() {
        // Filters a deep copy, so the on-screen list keeps zero rows. A product with `num` 0 is
        // dropped whole. A product with `num` above 0 loses only its zero-quantity SKUs and can be
        // kept with an empty SKU list.
        val copy = DeepCopyUtils.copy(mAdapter.data)
        val it = copy.iterator()
        while (it.hasNext()) {
            val data = it.next()
            if (data.num == 0) it.remove()
            else {
                val sku = data.skuList.iterator()
                while (sku.hasNext()) {
                    val skuBean = sku.next()
                    if (skuBean.applyNum == 0)
                        sku.remove()
                }
            }
        }
        allotData.goodsList = copy
        // The checkbox state is saved before branching, so it is remembered even when the save
        // later fails.
        SpUtils.saveBoolean(mContext, "KEY_ALLOT_SEND", cb_select.isChecked)
        if (cb_select.isChecked && needSend) {
            //去出库
            val intent = Intent(mContext, AllotOutTypeActivity::class.java)
            intent.putExtra("AllotOrderData", allotData)
            if (allotData?.id.isNullOrEmpty()) {
                // Type 0 is passed for an order without an id and type 2 for one that already has
                // an id.
                intent.putExtra("type", 0)
            } else {
                intent.putExtra("type", 2)
            }
            startActivity(intent)
        } else {
            warehousingSave(allotData)
        }
    }
    /*校验调拨出是否超卖 end*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageFinishEvent(event: AllotMakeFinishEvent) {
        // Closes this screen whenever an `AllotMakeFinishEvent` is posted, delivered on the main
        // thread.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddEvent(productsEvent: ScanAddProductsEvent) {
        // Only events tagged `ALLOT_COMING` are handled, and the event's own audio flag is kept
        // for the add that follows.
        if (productsEvent.type == Constants.ALLOT_COMING) {
            isPlayAudio = productsEvent.isPlayAudio
            onSkuAddEventData(productsEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuAddSuccess(event: ScanAddSku) {
        // Adds a single prepared product. Sound is forced back on for it.
        if (event.type == Constants.ALLOT_COMING) {
            isPlayAudio = true
            checkSkuAndTogether(event.productBeanNew)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkuRemoveEvent(event: ScanRemoveSku) {
        if (event.type == Constants.ALLOT_COMING) {
            removeScanProduct(event.productBeanNew)
        }
    }

    /**
     * Subtracts the event's quantity from the first SKU with matching goods and SKU ids, then
     * sweeps all products. The sweep removes SKUs whose `applyNum` is exactly 0 and products left
     * with no SKUs. Example: 5 − 5 = 0 removes the SKU, while 2 − 3 = −1 stays in the list.
     */
    private fun removeScanProduct(data: ProductBeanNew) {
        loop@ for (dataBean in mAdapter.data) {
            if (dataBean.goodsId == data.goodsId) {
                // A product with a null SKU list is skipped, and the search carries on with later
                // rows.
                val skuList = dataBean.skuList ?: continue
                for (sku in skuList) {
                    if (sku.skuId == data.skuId) {
                        sku.applyNum = sku.applyNum - data.num
                        break@loop
                    }
                }
            }
        }

        val iterator = mAdapter.data.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val skuIterator = next.skuList.iterator()
            while (skuIterator.hasNext()) {
                if (skuIterator.next().applyNum == 0) {
                    skuIterator.remove()
                }
            }
            if (next.skuList.isEmpty()) iterator.remove()
        }
        mAdapter.notifyDataSetChanged()
    }

    fun onSkuAddEventData(productsEvent: ScanAddProductsEvent) {
        // Only the first element of `code` is read, cast to `SkuBeanListWithPresellType`.
        val infoBean = productsEvent.code[0] as SkuBeanListWithPresellType
        val data = ProductBeanNew(goodsId = infoBean.goodsInfo.goodsId,
                goodsName = infoBean.goodsInfo.goodsName,
                manufacturerCode = infoBean.goodsInfo.manufacturerCode,
                picUrl = infoBean.goodsInfo.picUrl,
                num = infoBean.totalAfterNum,
                defaultPrice = infoBean.price,
                priceList = infoBean.goodsInfo.priceList)
        // Flattens each colour × size-stock pair into one SKU. `applyNum` comes from `afterNum`,
        // or 0 when that is null.
        val skuList = arrayListOf<ProductSkuAos>()
        infoBean.skulist?.run {
            for (sku in this) {
                for (size in sku.sizeStockList) {
                    skuList.add(ProductSkuAos(color = sku.color, colorId = sku.colorId, size = size.size, sizeId = size.sizeId, skuId = size.skuId, stockNum = size.stockNum, applyNum = size.afterNum
                            ?: 0))
                }
            }
        }
        data.skuList = skuList
        checkSkuAndTogether(data)
    }

    private fun checkSkuAndTogether(infoBean: ProductBeanNew) {
        // Goods already in the list are merged into the existing row. New goods go to the top, the
        // list scrolls there and the add is announced. `EventResumeCapture` is posted on both
        // paths.
        if (!checkSkuSmae(infoBean).isNullOrEmpty()) {
            setTogether(infoBean)
        } else {
            mAdapter.addData(0, infoBean)
            rv_list.layoutManager?.scrollToPosition(0)
            ToastUtils.showToast("添加成功")
            if (isPlayAudio) {
                playAddSuccessVoice()
            }
            EventBus.getDefault().post(EventResumeCapture())
        }
    }

    //检查商品是否在列表中
    fun checkSkuSmae(infoBean: ProductBeanNew): String {
        // Returns the matching goods ids joined by spaces, or "" when none match; callers use it
        // only to test for emptiness.
        var goodsNames = StringBuffer()
        for (data in mAdapter.data) {
            if (data.goodsId == infoBean.goodsId) {
                goodsNames.append(data.goodsId).append(" ")
            }
        }
        return if (goodsNames.isNotEmpty()) {
            goodsNames.toString()
        } else ""
    }

    //设置商品sku在整合在一起
    fun setTogether(infoBean: ProductBeanNew) {
        // For each row with the same `goodsId`, a scanned SKU with a matching `skuId` adds its
        // quantity to the existing SKU and is removed from the incoming list. Whatever is left is
        // appended to the row. Example: existing s1=2, scanned s1=3 and s2=1 gives s1=5 and s2=1
        // appended. This changes the passed `infoBean.skuList`.
        for (data in mAdapter.data) { //遍历商品列表
            if (data.goodsId == infoBean.goodsId) { //指定某一个商品spu
                //遍历原来的商品的sku
                data.skuList?.let {
                    for (oldSku in it) {
                        //遍历扫描的商品的sku
                        val iterator = infoBean.skuList?.iterator()
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                val scanSku = iterator.next()
                                if (oldSku.skuId == scanSku.skuId) {
                                    oldSku.applyNum = oldSku.applyNum + scanSku.applyNum
                                    iterator.remove() //已经相加，这款商品移除
                                }
                            }
                        }
                    }
                }

                //整合sku
                if (!infoBean.skuList.isNullOrEmpty()) {
                    data.skuList?.addAll(infoBean.skuList!!)
                }
            }
        }
        mAdapter.notifyDataSetChanged()
        ToastUtils.showToast("添加成功")
        if (isPlayAudio) {
            playAddSuccessVoice()
        }
        EventBus.getDefault().post(EventResumeCapture())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCopyEvent(event: AllotOrderCopyEvent) {
        // Replaces the whole order and list with the copied order.
        setPageData(event.orderData)
    }

    /**
     * A warehouse name is shown only when its id is non-empty; otherwise the field is blanked.
     */
    private fun setPageData(data: AllotOrderData) {
        allotData = data
        if (!allotData.inStorageId.isNullOrEmpty()) {
            tv_store_in.text = allotData.inStorageName
        } else {
            tv_store_in.text = ""
        }
        if (!allotData.outStorageId.isNullOrEmpty()) {
            tv_store_out.text = allotData.outStorageName
        } else {
            tv_store_out.text = ""
        }

        mAdapter.setNewData(allotData.goodsList)
    }

    private fun warehousingSave(allotData: AllotOrderData) {
        showLoadingDialog()
        val realStore = cb_select.isChecked
        // A checked box saves with status 2, otherwise status 1. Each row and SKU is then mapped
        // into the request types.
        allotData.status = if (realStore) 2 else 1
        val goodsList = mutableListOf<AllotProductBeanReq>()
        for (product in allotData.goodsList) {
            val hlAos = arrayListOf<AllotProductSkuAos>()
            for (sku in product.skuList) {
                hlAos.add(AllotProductSkuAos(sku.applyNum, sku.color, sku.detailId, sku.skuId, sku.size))
            }
            goodsList.add(AllotProductBeanReq(product.goodsId, product.goodsName, product.manufacturerCode, product.remark, hlAos))
        }
        val allotOrderVo: AllotOrderReq = AllotOrderReq(allotData.deliverer, allotData.delivererId, allotData.deliveryInfo, allotData.deliveryType, goodsList, allotData.id,
                allotData.inStorageId, allotData.inStorageName, allotData.outStorageId, allotData.outStorageName, allotData.remark, allotData.status, allotData.version, allotData.waybillPrinterAo)
        // An order without an id is created with `scanCodeProductSave`. An order with an id is
        // updated with `modifyAllotData`.
        if (allotData.id.isNullOrEmpty()) {
            rxManager.subscribe(MyRetrofit.create.scanCodeProductSave(allotOrderVo).compose(RxSchedulers.compose())
                    .autoDispose(scopeProvider).subscribe(Consumer { response ->
                        hideLoadingDialog()
                        ToastUtils.showToast(GlobalApplication.getContext(), "提交成功")
                        EventBus.getDefault().post(AllotDetailRefreshEvent())
                        if (cb_select.isChecked) {
                            // When the box is checked, the response's `data` is cast to String and
                            // passed to `AllotPrintEvent` for the newly created order.
                            EventBus.getDefault().post(AllotPrintEvent(response.data as String, true))
                        }
                        finish()
                    }, Consumer { throwable ->
                        if (throwable !is DealException || throwable.code != "790029") {
                            ToastUtils.showToast(throwable.message)
                        }
                        hideLoadingDialog()
                        if (throwable is DealException) {
                            if (throwable.code == "790100") {
                                EventBus.getDefault().post(AllotDetailRefreshEvent())
                                finish()
                            } else if (throwable.code == "790029") {
                                PSMsgDialog(mContext)
                                        .setTitle("温馨提示")
                                        .setMsg("您有所选的商品库存不足，请返回开单")
                                        .setBtnOkListener_2(object : BtnMsgOkListener {
                                            override fun onBtnCancelClick() {}
                                            override fun onBtnOkClick() {}

                                        })
                                        .setCancelable(false)
                                        .show()
                            }
                        }
                    }))
        } else {
            rxManager.subscribe(MyRetrofit.create.modifyAllotData(allotOrderVo).compose(RxSchedulers.compose())
                    .autoDispose(scopeProvider).subscribe(Consumer {
                        hideLoadingDialog()
                        ToastUtils.showToast(GlobalApplication.getContext(), "提交成功")
                        EventBus.getDefault().post(AllotDetailRefreshEvent())
                        if (cb_select.isChecked) {
                            // An existing order is printed with its own id, since the modify
                            // call's result is not read.
                            EventBus.getDefault().post(AllotPrintEvent(allotData?.id, true))
                        }
                        finish()
                    }, Consumer { throwable ->
                        ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                        hideLoadingDialog()
                        if (throwable is DealException) {
                            if (throwable.code == "790100") {
                                EventBus.getDefault().post(AllotDetailRefreshEvent())
                                finish()
                            }
                        }
                    }))
        }
    }

    /**
     * 加入成功后
     * 播放加入成功的提示声音
     */
    private fun playAddSuccessVoice() {
        // A null `player`, from a failed create or after `onDestroy`, throws at `!!`. That is
        // caught here along with playback errors. A sound already playing is not restarted.
        try {
            if (!player!!.isPlaying()) {
                player!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player and clears the field, so any later add skips sound through the catch
        // in `playAddSuccessVoice`.
        player?.release()
        player = null
    }

    private fun initSrlListRefresh() {
        // Refreshing ends at once with a 1 ms rebound, so the pull gesture only triggers side
        // effects.
        srl_list.setReboundDuration(1)
        srl_list.setOnRefreshListener {//下拉后直接结束刷新
            srl_list.finishRefresh()
        }
        // Makes sure the popup is hidden once per drag. It resets when the header finishes.
        var isUpdate = false
        srl_list.setOnMultiListener(object : OnMultiListener {
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                //下拉时收起仓库选择框
                if (isDragging && !isUpdate) {
                    isUpdate = true
                    hidePopStorageWindow()
                }
            }

            override fun onHeaderReleased(header: RefreshHeader, headerHeight: Int, maxDragHeight: Int) {}

            override fun onHeaderStartAnimator(header: RefreshHeader, headerHeight: Int, maxDragHeight: Int) {}

            override fun onHeaderFinish(header: RefreshHeader, success: Boolean) {
                isUpdate = false
            }

            override fun onFooterMoving(footer: RefreshFooter, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {}

            override fun onFooterReleased(footer: RefreshFooter, footerHeight: Int, maxDragHeight: Int) {}

            override fun onFooterStartAnimator(footer: RefreshFooter, footerHeight: Int, maxDragHeight: Int) {}

            override fun onFooterFinish(footer: RefreshFooter, success: Boolean) {}

            override fun onRefresh(refreshLayout: RefreshLayout) {}

            override fun onLoadMore(refreshLayout: RefreshLayout) {}

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}
        })
    }

    @Permission(permissions = ["android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"], rejects = ["app需请求相机权限提供拍照服务",
        "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"])
    /**
     * Requires an outbound warehouse and opens the scanner tagged `ALLOT_COMING`, the same type
     * the subscribers here filter on. Without a warehouse it shows a prompt to choose one.
     */
    private fun scanAddClick() {
        if (mContext != null && mContext is BaseActivity) {
            allotData?.outStorageId?.let {
                JumpUtil.jumpCaptureActivity(Constants.ALLOT_COMING, it)
            } ?: ToastUtils.showToast("请选择仓库")
        }
    }
}
