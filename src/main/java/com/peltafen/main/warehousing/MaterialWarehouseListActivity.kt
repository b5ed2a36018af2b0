/*
 * Shows a paged, searchable list of material warehousing orders and lets the user filter it, open
 * an order's detail or, in print mode, load an order's products and open the print screen. Typing
 * in the search box, pull-to-refresh, scrolling to the end, confirming the filter and the
 * scan-finished event all lead to searchData. That method builds one request from the free text
 * and the current WarehouseListSearch, then either replaces or appends adapter rows. The supplier,
 * storehouse and employee lists are fetched at start and turned into grouped filter items for a
 * filter dialog that is built on first use. The jumpPrint flag, read from the launching intent,
 * changes the request parameters, the filter dialog layout and what a row tap does.
 */
package com.peltafen.main.warehousing

import android.os.Handler
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.dialog.DeliverTypePopupWin
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.MaterialWarehouseOrderData
import com.syvolio.core.data.MaterialWarehouseOrderListEvent
import com.syvolio.core.data.ScanWarehousingFinishEvent
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.WarehouseOrderListFinishEvent
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Reachable through the router at this path; the activity itself is the click listener for the
 * header views wired in initView.
 */
@Route(path = "/warehousing/MaterialWarehouseListActivity")
class MaterialWarehouseListActivity : BaseActivity(), View.OnClickListener {

    /**
     * True when launched with the "jumpPrint" extra; it pins purchaseType to "1", purchaseStatus
     * to "3" and isPurchaseInOnly to true in each list request, skips the storehouse and employee
     * loads, and makes a row tap open printing instead of the detail page.
     */
    var jumpPrint = false

    /**
     * Adapter position of the last tapped row; refreshPage writes the status from its event into
     * the row at this position.
     */
    var chosePosition = 0

    /**
     * Built by the first showDialog call and reused afterwards, so it stays null until the filter
     * button is first pressed.
     */
    var dialog: BaseFilterListDialog? = null

    lateinit var filterDatePicker: FilterDatePicker

    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /**
     * Holds the loaded orders; searchData replaces its data for page 1 and appends to it for later
     * pages.
     */
    var mAdapter = MaterialWarehouseListAdapter()

    /**
     * Filled by getStorehouseData_2 with one header item, then a "全部" item, then one item per
     * storehouse, all under group id "344".
     */
    var storehouseData: MutableList<BaseFilterMultipleItem> = mutableListOf() // 入库仓库数据

    /**
     * Filled by searchSuppliers under group id "8811"; it is loaded in both modes because both
     * dialog layouts show suppliers.
     */
    var suppliersData: MutableList<BaseFilterMultipleItem> = mutableListOf() // 供应商数据

    /**
     * Filled by getEmployeeData_2 under group id "345".
     */
    var employeeData: MutableList<BaseFilterMultipleItem> = mutableListOf() // 入库员数据

    override fun getLayoutId() = R.layout.activity_warehouse_list

    override fun initData() {
        super.initData()
        // initView and searchData read this flag, so it has to be set before they run.
        jumpPrint = intent.getBooleanExtra("jumpPrint", false)
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "物料入库流水"
        findViewById<EditText>(R.id.et_search).hint = "物料名称、编码、采购单号"
    }

    override fun initView() {
        super.initView()

        initRecycler()

        findViewById<TextView>(R.id.action_bar).setOnClickListener(this)
        findViewById<ImageView>(R.id.action_clean).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_log).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_info).setOnClickListener(this)

        // Shows the clear icon only while the box has text, and stores the trimmed text in search,
        // which searchData sends as searchParam.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (!s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.GONE
                }
                search = s.toString().trim()
                //距上次搜索在501-999ms之间则直接搜索，否则延迟500ms后查询
                if ((System.currentTimeMillis() - lastSearchTime) in 501..999) {
                    searchData(true)
                } else {
                    //0.5秒后查询
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // The delayed run skips the request when the text equals that of the last
                        // request, for example after typing a letter and deleting it.
                        if (lastSearchData != search) {
                            searchData(true)
                        }
                    }, 500)
                }
            }
        })

        // The print-mode dialog has no storehouse or employee groups, so those lists are loaded
        // only outside print mode.
        if (!jumpPrint) {
            getStorehouseData_2()
            getEmployeeData_2()
        }
        searchSuppliers()
    }

    /**
     * Text sent with the most recent request; the delayed search compares against it so the same
     * text is not sent twice.
     */
    var lastSearchData = "" // 上次请求的数据
    var handler = Handler()

    /**
     * Set at the start of each request, page loads included, and read by the timing check in the
     * text watcher.
     */
    var lastSearchTime: Long = 0 //上次搜索时间
    /**
     * Next page to request; reset to 1 for a first-page search and advanced only after a non-empty
     * page arrives.
     */
    var pageNo = 1
    var search = ""
    /**
     * Current filter values; replaced by a fresh instance each time the filter dialog is
     * confirmed.
     */
    var searchData = WarehouseListSearch()
    /**
     * When isFirst is true it restarts from page 1 and replaces the rows; when false it requests
     * pageNo and appends. With a page size of 20: page 1 returns 20 rows, so load-more stays on
     * and pageNo becomes 2. Page 2 then returns 7 rows, which are appended; load-more is turned
     * off and pageNo becomes 3.
     */
    fun searchData(isFirst: Boolean) {
        if (isFirst) pageNo = 1
        val map = hashMapOf<String, Any?>(
            "pageNo" to pageNo.toString(),
            "pageSize" to Constants.pageSize.toString(),
            "purchaseType" to if (jumpPrint) "1" else searchData.type,
            "isPurchaseInOnly" to jumpPrint,
            "purchaseStatus" to if (jumpPrint) "3" else searchData.status,
            "supplierId" to searchData.supplierId,
            "startTime" to searchData.startTime,
            "endTime" to searchData.endTime,
            "settleStatus" to searchData.settleStatus,
            "storageId" to searchData.storageId,
            "employeeId" to searchData.employeeId,
            "purchaseSourceType" to searchData.purchaseSourceType,
            "searchParam" to search
        )
        // isEdit appears in the request only when the filter holds a value for it.
        searchData.isEdited?.let { map["isEdit"] = it }
        // The text and time are recorded before the call, so the text watcher compares against
        // this request while it is still running.
        lastSearchData = search
        lastSearchTime = System.currentTimeMillis()
        MyRetrofit.createWarehouse.getMaterialPurchaseList(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                // If the refresh layout cannot be found, the response is dropped without touching
                // the adapter.
                if (null != findViewById<SwipeRefreshLayout>(R.id.srl_list)) {
                    findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                } else {
                    return@subscribe
                }
                val collection = data.list
                // An empty first page clears the rows, so the empty view set in initRecycler
                // shows. An empty later page only stops further load-more requests and leaves
                // pageNo unchanged.
                if (collection.isNullOrEmpty()) {
                    if (isFirst) {
                        mAdapter.setNewData(null)
                    } else {
                        mAdapter.setEnableLoadMore(false)
                    }
                } else {
                    if (isFirst) {
                        mAdapter.setNewData(data.list)
                    } else {
                        mAdapter.addData(data.list!!)
                    }
                    // A page shorter than the page size is taken as the last one.
                    if (data.list!!.size < Constants.pageSize) {
                        mAdapter.setEnableLoadMore(false)
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                    pageNo++
                }
            }, { e ->
                hideLoadingDialog()
                findViewById<SwipeRefreshLayout>(R.id.srl_list).isRefreshing = false
                // On failure pageNo is not advanced, so the next load-more attempt asks for the
                // same page again.
                if (!isFirst) mAdapter.loadMoreFail()
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(event: MaterialWarehouseOrderListEvent) {
        // Relies on the row order being unchanged since the tap, because only the position is
        // stored, not the order id.
        val data: MaterialWarehouseOrderData = mAdapter.getItem(chosePosition) as MaterialWarehouseOrderData
        data.purchaseStatus = event.warehouseOrderData.purchaseStatus
        mAdapter.notifyItemChanged(chosePosition, data)
    }

    /**
     * 关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishPageEvent(event: WarehouseOrderListFinishEvent) {
        finish()
    }

    /**
     * 扫码入库完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderResetEvent(event: ScanWarehousingFinishEvent) {
        // Reloads from page 1 with the current text and filters.
        searchData(true)  // 刷新列表
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.action_bar -> {
                showDialog()
            }
            R.id.action_clean -> {
                findViewById<EditText>(R.id.et_search).setText("")
            }

            R.id.tv_log -> {
                // The log screen opens only when the role has the watch-log permission; otherwise
                // a toast is shown.
                if (!MpsUtils.hasPermissionCheck(RolePermission.PURCHASE_WATTER_LOG)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                JumpUtil.jumpOrderLogList(22)
            }
            R.id.iv_info -> {
                // Opens the info popup as a drop-down anchored to the info icon, using the given
                // offsets.
                DeliverTypePopupWin(mContext, 2).showAsDropDown(findViewById<ImageView>(R.id.iv_info), -185, -40, Gravity.CENTER)
            }
        }
    }

    /**
     * Builds a dialog only when none exists or isSetData is true, so the default call from
     * showDialog reuses the existing dialog and its chosen values. The normal layout has time,
     * order type, warehousing type, settlement status and the three loaded lists. Print mode has
     * time, purchase way and suppliers only.
     */
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {
            if (!jumpPrint) {
                dialog = BaseFilterListDialog(this)
                    .initDialog()
                    .showTimeSelect()
                    .setOrderType()
                    .setOrderTypeWarehouse()
                    .setSettlementStatus("付款状态")
                    .setCustomizeList(storehouseData)
                    .setCustomizeList(suppliersData)
                    .setCustomizeList(employeeData)
            } else {
                dialog = BaseFilterListDialog(this)
                    .initDialog()
                    .showTimeSelect()
                    .setPurchaseWay()
                    .setCustomizeList(suppliersData)
            }
            // The callback is attached to whichever dialog was just built.
            dialog?.setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {
                    // A fresh search object means any group missing from backList falls back to
                    // the defaults of WarehouseListSearch instead of keeping an earlier choice.
                    searchData = WarehouseListSearch()
                    //开始时间
                    searchData.startTime = startTimeS
                    //结束时间
                    searchData.endTime = endTimeS

                    // Each returned item is routed by its group id. "8811", "344" and "345" are
                    // the ids given to the supplier, storehouse and employee lists built in this
                    // class, and ids that match no branch are ignored.
                    backList.forEach { data ->
                        when (data.parentId) {
                            "8812" -> {
                                searchData.status = data.childId//订单状态
                            }
                            "8815" -> {
                                searchData.settleStatus = data.childId //付款状态
                            }
                            "344" -> {
                                searchData.storageId = data.childId //仓库
                            }
                            "8811" -> {
                                searchData.supplierId = data.childId //供应商
                            }
                            "8820" -> {
                                searchData.type = data.childId //开单方式
                            }
                            "8821" -> {
                                searchData.purchaseSourceType = data.childId //采购方式
                            }
                            "345" -> {
                                searchData.employeeId = data.childId //入库员
                            }
                        }
                    }
                    // The free-text search is kept, and the list restarts from page 1 with the new
                    // filters.
                    searchData(true)
                }

                override fun selectTime(s: String, s1: String) {
                    initDatePicker(s, s1)
                }
            })
        }
    }

    /**
     * Sets up spacing, layout, empty view, load-more, row taps and pull-to-refresh, then attaches
     * the adapter and issues the first page-1 request.
     */
    private fun initRecycler() {
        DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
            .run {
                findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(this)
                findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
                mAdapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
                // Load-more requests the page held in pageNo and appends it.
                mAdapter.setOnLoadMoreListener({
                    searchData(false)
                }, findViewById<RecyclerView>(R.id.rv_list))
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    chosePosition = position
                    // In print mode a tap needs the product print permission in
                    // Constants.rolePermissionData, then fetches the order detail before leaving
                    // the page.
                    if (jumpPrint) { // 需要先查询商品详情
                        if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)) {
                            ToastUtils.showToast("暂无此权限")
                            return@setOnItemClickListener
                        }
                        showLoadingDialog()
                        rxManager.subscribe(
                            MyRetrofit.createWarehouse.materialWarehouseDetailData((adapter.data[position] as MaterialWarehouseOrderData).id)
                                .compose(RxSchedulers.compose())
                                .`as`(AutoDispose.autoDisposable(scopeProvider))
                                .subscribe({
                                    hideLoadingDialog()
                                    // Only products with a quantity above zero are passed on to
                                    // the print screen.
                                    JumpUtil.WarehouseProductPrintActivity(
                                        ArrayList(it.productVos!!.filter { it1 -> it1.num > 0.0 }) as ArrayList<ProductBeanNew>,
                                        false,
                                        true,
                                        false,
                                        true
                                    )
                                }, { e ->
                                    hideLoadingDialog()
                                    ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                                })
                        )
                    } else {
                        // Outside print mode the tap opens the detail page for the row's order id.
                        JumpUtil.jumpMaterialWarehouseDetail((adapter.data[position] as MaterialWarehouseOrderData).id)
                    }
                }
                findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
                findViewById<SwipeRefreshLayout>(R.id.srl_list).setOnRefreshListener {
                    // Load-more is switched off before the page-1 reload starts, so no further
                    // page is requested while the first page reloads.
                    mAdapter.setEnableLoadMore(false)
                    searchData(true)
                }
                searchData(true)
            }
    }

    /**
     * 搜索供应商
     */
    private fun searchSuppliers() {
        // One request for up to 1000 suppliers fills the whole filter group; no further pages are
        // fetched.
        val map = hashMapOf<String, Any?>(
            "pageNo" to "1",
            "pageSize" to "1000"
        )
        var sum = 0
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getSuppliers(map as HashMap<String, Any>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ data ->
                    var index = 0
                    // When no suppliers come back nothing is added, so the dialog gets no supplier
                    // group.
                    if (!data.list.isNullOrEmpty()) {
                        // The header item carries the child count: the suppliers plus the "全部"
                        // item. For 5 suppliers it is 6, with "全部" at index 0 and the suppliers at
                        // indexes 1 to 5.
                        sum = data.list!!.size + 1
                        suppliersData.add(BaseFilterMultipleItem(1, sum, (BaseFilterDataBean("供应商", "8811"))))
                        // The "全部" item has an empty child id, so picking it sets an empty
                        // supplierId in getFilter.
                        suppliersData.add(BaseFilterMultipleItem(2, (BaseFilterDataBean(index, "全部", "8811", "", true))))
                        for (item in data.list!!) {
                            index += 1
                            suppliersData.add(
                                BaseFilterMultipleItem(
                                    2,
                                    (BaseFilterDataBean(
                                        index,
                                        (item as SupplierBean).name,
                                        "8811",
                                        (item).id
                                    ))
                                )
                            )
                        }
                    }

                }, { e ->
                    ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                })
        )
    }

    /**
     * 获取入库仓库
     */
    private fun getStorehouseData_2() {
        // Only enabled storehouses are requested, up to 1000 in one page.
        val map = hashMapOf<String, Any?>(
            "pageNo" to "1",
            "pageSize" to "1000",
            "isEnable" to true
        )
        MyRetrofit.createWarehouse.getStorehouseManagerData(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                var index = 0
                // Same layout as the supplier group: a header whose count is the list size plus
                // one, the "全部" item at index 0 with an empty child id, then storehouses numbered
                // from 1 with their ids as child ids.
                if (!data.list.isNullOrEmpty()) {
                    val sum = data.list!!.size + 1
                    storehouseData.add(BaseFilterMultipleItem(1, sum, (BaseFilterDataBean("入库仓库", "344"))))
                    storehouseData.add(BaseFilterMultipleItem(2, (BaseFilterDataBean(index, "全部", "344", "", true))))
                    for (item in data.list!!) {
                        index += 1
                        storehouseData.add(
                            BaseFilterMultipleItem(
                                2,
                                (BaseFilterDataBean(index, (item as StorehouseBean).storageName, "344", item.id))
                            )
                        )
                    }
                }
            }, { e ->
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            })
    }

    /**
     * 获取入库员工列表
     */

    private fun getEmployeeData_2() {
        // Requests enabled employees, up to 1000. The response here is the list itself rather than
        // a wrapper with a list field.
        val map = hashMapOf<String, Any?>(
            "pageNo" to "1",
            "pageSize" to "1000",
            "isEnable" to true
        )
        MyRetrofit.createWarehouse.employeesSearch(map as HashMap<String, Any>)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ data ->
                var index = 0
                // Builds the same header, "全部" item and indexed items under group "345", counting
                // from data.size.
                if (!data.isNullOrEmpty()) {
                    employeeData.add(BaseFilterMultipleItem(1, data.size + 1, (BaseFilterDataBean(
                        "入库员", "345"
                    ))))
                    employeeData.add(
                        BaseFilterMultipleItem(2, (BaseFilterDataBean(
                            0, "全部", "345", "", true
                        )))
                    )
                    for (item in data) {
                        index += 1
                        employeeData.add(
                            BaseFilterMultipleItem(
                                2, BaseFilterDataBean(
                                    index,
                                    item.name,
                                    "345",
                                    item.id
                                )
                            )
                        )
                    }
                }
            }, { e ->
                ToastUtils.showToast(GlobalApplication.getContext(), e.message)
            })
    }

    private fun initDatePicker(inDate: String?, outData: String?) {
    }

    /**
     * The first call builds the filter dialog from the lists loaded so far; later calls reopen the
     * same dialog.
     */
    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }


}
